/*
 * Thrown by the key decoders when a licence key is refused.
 */
package com.intellij.license.decoder;

public class InvalidLicenseException extends Exception {
  public InvalidLicenseException(String message) {
    super(message);
  }
}
