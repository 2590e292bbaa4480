// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons;

/** Hears the debuggee stop and end. */
public interface RubyDebugEventListener {
  void onDebugEvent(RubyDebugEvent event);
}
