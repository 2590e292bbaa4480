// Stand-in for the key check: the key algorithm isn't in the code, so this decoder accepts no key.
package com.intellij.license.decoder;

public class LicenseDecoder {
  public static LicenseData decode(String name, String code) throws InvalidLicenseException {
    throw new InvalidLicenseException("licence key refused");
  }
}
