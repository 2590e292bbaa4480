/*
 * Wraps a failure of the licence client around its underlying cause.
 */
package com.intellij.license.client;

public class ClientException extends Exception {
  public ClientException(Throwable cause) {
    super(cause);
  }
}
