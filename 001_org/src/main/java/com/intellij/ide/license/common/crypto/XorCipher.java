package com.intellij.ide.license.common.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Masks bytes by XOR with a pad drawn from java.util.Random, so a second instance built with the
 * same seed produces the same pad sequence and gets the input back by calling encrypt again.
 */
public class XorCipher {
  private Random random;
  private ByteArrayOutputStream buffer;
  public static final long DEFAULT_SEED = 12345;

  public XorCipher() {
    this(DEFAULT_SEED);
  }

  public XorCipher(long seed) {
    random = new Random(seed);
    buffer = new ByteArrayOutputStream();
  }

  public void write(byte[] arr) {
    try {
      buffer.write(arr);
    }
    catch (IOException e) {
    }
  }

  /**
   * Encrypts everything buffered by write so far. The buffer is not cleared, so a second call
   * encrypts the same bytes again with fresh pad bytes.
   */
  public byte[] toEncryptedBytes() {
    return encrypt(buffer.toByteArray());
  }

  public byte[] nextRandomBytes(int length) {
    byte[] b = new byte[length];
    random.nextBytes(b);
    return b;
  }

  public byte[] generatePad(byte src[]){
    return nextRandomBytes(src.length);
  }

  public byte[] encrypt(byte[] d){
    byte[] b = generatePad(d);
    byte[] res = xor(d, b);
    return res;
  }

  /**
   * Both arrays are expected to be the same length, as the assert checks, and the result has the
   * length of a.
   */
  public byte[] xor(byte[] a, byte[] b){
    assert a.length == b.length;
    byte[] res = new byte[a.length];
    for(int i = 0; i < a.length; ++i){
      res[i] = (byte)(a[i]^b[i]);
    }
    return res;
  }

  /**
   * Returns the first length bytes of a fresh generator, the same pad that encrypt on a new
   * instance with this seed would use for input of that length.
   */
  public static byte[] randomBytes(long seed, int length){
    return new XorCipher(seed).nextRandomBytes(length);
  }
}
