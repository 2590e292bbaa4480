// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;

/** A frame of a suspended thread: its number (1 the innermost), file and line. */
public class RubyFrame {
  private final RubyDebuggerProxy proxy;
  private final RubyThread thread;
  private final int index;
  private final String file;
  private final int line;

  public RubyFrame(RubyDebuggerProxy proxy, RubyThread thread, int index, String file, int line) {
    this.proxy = proxy;
    this.thread = thread;
    this.index = index;
    this.file = file;
    this.line = line;
  }

  public RubyThread getThread() {
    return thread;
  }

  public int getIndex() {
    return index;
  }

  public String getFile() {
    return file;
  }

  public int getLine() {
    return line;
  }

  public String getName() {
    return file + ":" + line;
  }

  public RubyVariable[] getVariables() throws RubyDebuggerException {
    return proxy.readVariables(this);
  }

  /** The value of a Ruby expression evaluated in this frame. */
  public RubyVariable inspectExpression(String expression) throws RubyDebuggerException {
    return proxy.inspectExpression(this, expression);
  }
}
