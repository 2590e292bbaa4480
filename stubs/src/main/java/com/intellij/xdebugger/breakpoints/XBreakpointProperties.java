// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

/** What a kind of breakpoint keeps beyond its place; its state is the properties object itself here. */
public abstract class XBreakpointProperties<T> {
  public abstract T getState();

  public abstract void loadState(T state);
}
