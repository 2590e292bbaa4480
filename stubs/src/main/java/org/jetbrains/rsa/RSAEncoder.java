// Stand-in for the host: the maker's RSA library, with what this project uses.
package org.jetbrains.rsa;

import java.math.BigInteger;

/** Raw RSA with a public key: the bytes as a positive number raised to the exponent, written in hex. */
public class RSAEncoder {
  private final BigInteger myExponent;
  private final BigInteger myModulus;

  public RSAEncoder(BigInteger exponent, BigInteger modulus) {
    myExponent = exponent;
    myModulus = modulus;
  }

  public String encode(byte[] data) {
    return new BigInteger(1, data).modPow(myExponent, myModulus).toString(16);
  }
}
