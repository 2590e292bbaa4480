// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

/** Stops where an exception of the class is raised. */
public interface IRubyExceptionBreakpoint extends IRubyBreakpoint {
  String getException();
}
