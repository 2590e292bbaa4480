// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons;

import java.util.List;

/** Interpreter options a debugged run needs. */
public class RubyDebuggerFactory {
  private RubyDebuggerFactory() {
  }

  /** JRuby keeps the line information the debugger needs only when it interprets and allows reflection. */
  public static void adjustForJRuby(List<String> args) {
    args.add("-J-Djruby.reflection=true");
    args.add("-J-Djruby.compile.mode=OFF");
  }
}
