// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

/** A breakpoint the debugger is told of. */
public interface IRubyBreakpoint {
  boolean isEnabled();
}
