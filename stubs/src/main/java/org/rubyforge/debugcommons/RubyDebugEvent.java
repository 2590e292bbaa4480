// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons;

import org.rubyforge.debugcommons.model.RubyThread;

/** The debuggee stopped (at a breakpoint, after a step, at an exception) or ended. */
public class RubyDebugEvent {
  public enum Type {SUSPENSION, TERMINATE}

  private final Type type;
  private final String filePath;
  private final int line;
  private final RubyThread rubyThread;

  public RubyDebugEvent(Type type, String filePath, int line, RubyThread rubyThread) {
    this.type = type;
    this.filePath = filePath;
    this.line = line;
    this.rubyThread = rubyThread;
  }

  public boolean isTerminateType() {
    return type == Type.TERMINATE;
  }

  public boolean isSuspensionType() {
    return type == Type.SUSPENSION;
  }

  public String getFilePath() {
    return filePath;
  }

  public int getLine() {
    return line;
  }

  public RubyThread getRubyThread() {
    return rubyThread;
  }

  public String toString() {
    return type + (filePath == null ? "" : " at " + filePath + ":" + line);
  }
}
