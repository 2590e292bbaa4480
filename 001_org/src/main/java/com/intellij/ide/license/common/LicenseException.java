package com.intellij.ide.license.common;

/**
 * Checked exception for license failures; each constructor passes its message and cause unchanged
 * to Exception.
 */
public class LicenseException extends Exception {
  public LicenseException() {


  }

  public LicenseException(Throwable cause) {
    super(cause);


  }

  public LicenseException(String str) {
    super(str);


  }

  public LicenseException(String str, Throwable cause) {
    super(str, cause);


  }
}
