// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

/** Stored settings that cannot be read or written. */
public class WriteExternalException extends Exception {
  public WriteExternalException(String message) {
    super(message);
  }
}
