// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import com.intellij.xdebugger.impl.breakpoints.XBreakpointBase;
import com.intellij.xdebugger.impl.breakpoints.XLineBreakpointImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The breakpoints of a project; a session registers them with its process when it starts. */
public class XBreakpointManager {
  private final List<XBreakpoint<?>> myBreakpoints = new CopyOnWriteArrayList<>();

  public <T extends XBreakpointProperties> XBreakpoint<T> addBreakpoint(XBreakpointType<XBreakpoint<T>, T> type, T properties) {
    XBreakpointBase<T> breakpoint = new XBreakpointBase<>(type, properties);
    myBreakpoints.add(breakpoint);
    return breakpoint;
  }

  public <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type, String fileUrl, int line, T properties) {
    XLineBreakpointImpl<T> breakpoint = new XLineBreakpointImpl<>(type, fileUrl, line, properties);
    myBreakpoints.add(breakpoint);
    return breakpoint;
  }

  public XBreakpoint<?>[] getAllBreakpoints() {
    return myBreakpoints.toArray(new XBreakpoint<?>[0]);
  }
}
