// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

/** Sets and takes away the breakpoints of one type in a debug process. */
public abstract class XBreakpointHandler<B extends XBreakpoint<?>> {
  private final Class<? extends XBreakpointType<B, ?>> myBreakpointTypeClass;

  @SuppressWarnings({"unchecked", "rawtypes"})
  protected XBreakpointHandler(Class<? extends XBreakpointType> breakpointTypeClass) {
    myBreakpointTypeClass = (Class)breakpointTypeClass;
  }

  public final Class<? extends XBreakpointType<B, ?>> getBreakpointTypeClass() {
    return myBreakpointTypeClass;
  }

  public abstract void registerBreakpoint(B breakpoint);

  public abstract void unregisterBreakpoint(B breakpoint, boolean temporary);
}
