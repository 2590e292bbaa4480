// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints.ui;

/** Groups breakpoints in the breakpoints dialog (here: by nothing). */
public abstract class XBreakpointGroupingRule<B, G> {
  private final String myId;

  protected XBreakpointGroupingRule(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
