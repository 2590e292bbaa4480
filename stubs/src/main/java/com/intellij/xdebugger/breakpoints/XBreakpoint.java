// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XSourcePosition;

/** A breakpoint of a type, with its properties. */
public interface XBreakpoint<P extends XBreakpointProperties> {
  XBreakpointType<?, P> getType();

  P getProperties();

  boolean isEnabled();

  void setEnabled(boolean enabled);

  String getCondition();

  void setCondition(String condition);

  /** Where it is set; none for a breakpoint not set at a line. */
  XSourcePosition getSourcePosition();
}
