// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

/** Stored settings that cannot be read or written. */
public class InvalidDataException extends Exception {
  public InvalidDataException(String message) {
    super(message);
  }
}
