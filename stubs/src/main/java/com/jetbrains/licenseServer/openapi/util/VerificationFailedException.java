// Stand-in for the host: the maker's licence-server client library, with what this project uses.
package com.jetbrains.licenseServer.openapi.util;

public class VerificationFailedException extends Exception {
  public VerificationFailedException(String message) {
    super(message);
  }
}
