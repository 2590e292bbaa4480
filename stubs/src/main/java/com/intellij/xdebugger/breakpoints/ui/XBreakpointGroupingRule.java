// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints.ui;

/** Groups breakpoints in the breakpoints dialog, e.g. by file. */
public abstract class XBreakpointGroupingRule<B, G> {
  private final String myId;
  private final String myPresentableName;

  protected XBreakpointGroupingRule(String id, String presentableName) {
    myId = id;
    myPresentableName = presentableName;
  }

  public String getId() {
    return myId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract G getGroup(B breakpoint);
}
