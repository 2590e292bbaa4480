// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons;

/** A failed exchange with the debugger. */
public class RubyDebuggerException extends Exception {
  public RubyDebuggerException(String message) {
    super(message);
  }

  public RubyDebuggerException(String message, Throwable cause) {
    super(message, cause);
  }
}
