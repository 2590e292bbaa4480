package org.jetbrains.plugins.ruby.support;

/**
 * An error raised in Ruby code run by the embedded JRuby (e.g. a param-def script), passed on
 * with the Ruby message.
 */
public class JRubyException extends RuntimeException {
  public JRubyException(String message, Throwable cause) {
    super(message, cause);
  }
}
