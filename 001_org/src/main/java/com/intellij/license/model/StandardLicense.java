/*
 * Cached license whose details are decoded from its name and code, passed in that order, keeping
 * the base class's invalid sentinel.
 */
package com.intellij.license.model;

public class StandardLicense extends CachedLicense {
  @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
  public static boolean verbose = false;

  /**
   * Also the seat count reported by evaluation and stub licenses.
   */
  public static final int DEFAULT_SEATS = 9;

  public StandardLicense(String code, String name) {
    super(code, name);
  }

  public static StandardLicense create(String code, String name) {
    return new StandardLicense(code, name);
  }

  @Override
  protected com.intellij.license.decoder.LicenseData fetchData() throws com.intellij.license.decoder.InvalidLicenseException {
    return com.intellij.license.decoder.LicenseDecoder.decode(getName(), getCode());
  }

}
