// Stand-in for debug-commons-java (org.rubyforge.debugcommons), the client of the ruby-debug-ide protocol: a small working replacement written from its callers.
package org.rubyforge.debugcommons.model;

/** Stops at a line of a file, when the condition (Ruby code, may be null) holds. */
public interface IRubyLineBreakpoint extends IRubyBreakpoint {
  String getFilePath();

  int getLineNumber();

  String getCondition();
}
