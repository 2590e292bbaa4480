// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A kind of breakpoint set at lines; it says at which lines it can be put. */
public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
  protected XLineBreakpointType(String id, String title) {
    super(id, title);
  }

  public boolean canPutAt(VirtualFile file, int line, Project project) {
    return false;
  }

  public abstract P createBreakpointProperties(VirtualFile file, int line);

  /** The file name and line (1-based). */
  public String getDisplayText(XLineBreakpoint<P> breakpoint) {
    String url = breakpoint.getFileUrl();
    return url.substring(url.lastIndexOf('/') + 1) + ":" + (breakpoint.getLine() + 1);
  }
}
