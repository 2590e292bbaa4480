// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.XSourcePosition;

/** A breakpoint of a type, with its properties. */
public interface XBreakpoint<P extends XBreakpointProperties> {
  boolean isEnabled();

  P getProperties();

  XBreakpointType<?, P> getType();

  XSourcePosition getSourcePosition();

  String getCondition();
}
