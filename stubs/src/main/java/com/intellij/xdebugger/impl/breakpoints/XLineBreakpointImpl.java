// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.impl.XSourcePositionImpl;

/** A breakpoint at a line (0-based) of the file of a URL. */
public class XLineBreakpointImpl<P extends XBreakpointProperties> extends XBreakpointBase<P> implements XLineBreakpoint<P> {
  private final String myFileUrl;
  private final int myLine;

  public XLineBreakpointImpl(XLineBreakpointType<P> type, String fileUrl, int line, P properties) {
    super(type, properties);
    myFileUrl = fileUrl;
    myLine = line;
  }

  public int getLine() {
    return myLine;
  }

  public String getFileUrl() {
    return myFileUrl;
  }

  /** None while the file isn't there. */
  public XSourcePosition getSourcePosition() {
    return XSourcePositionImpl.create(VirtualFileManager.getInstance().findFileByUrl(myFileUrl), myLine);
  }
}
