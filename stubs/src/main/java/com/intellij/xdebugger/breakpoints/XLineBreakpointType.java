// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;

import java.util.Collections;
import java.util.List;

/** A kind of line breakpoint: where it may be put, and its properties for a line. */
public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
  protected XLineBreakpointType(String id, String title) {
    super(id, title);
  }

  public boolean canPutAt(VirtualFile file, int line, Project project) {
    return false;
  }

  public abstract P createBreakpointProperties(VirtualFile file, int line);

  public String getDisplayText(XLineBreakpoint<P> breakpoint) {
    return breakpoint.getFileUrl() + ":" + (breakpoint.getLine() + 1);
  }

  public List<XBreakpointGroupingRule<XLineBreakpoint<P>, ?>> getGroupingRules() {
    return Collections.emptyList();
  }
}
