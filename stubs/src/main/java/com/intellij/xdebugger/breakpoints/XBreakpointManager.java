// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import java.util.ArrayList;
import java.util.List;

/** The breakpoints of a project; a debug session registers them with its process. */
public class XBreakpointManager {
  private final List<XBreakpoint<?>> myBreakpoints = new ArrayList<>();

  public synchronized <T extends XBreakpointProperties> XBreakpoint<T> addBreakpoint(XBreakpointType<XBreakpoint<T>, T> type, T properties) {
    XBreakpoint<T> breakpoint = new Breakpoint<>(type, properties, null, -1);
    myBreakpoints.add(breakpoint);
    return breakpoint;
  }

  public synchronized <T extends XBreakpointProperties> XLineBreakpoint<T> addLineBreakpoint(XLineBreakpointType<T> type, String fileUrl, int line, T properties) {
    XLineBreakpoint<T> breakpoint = new Breakpoint<>(type, properties, fileUrl, line);
    myBreakpoints.add(breakpoint);
    return breakpoint;
  }

  public synchronized XBreakpoint<?>[] getAllBreakpoints() {
    return myBreakpoints.toArray(new XBreakpoint[0]);
  }

  private static class Breakpoint<P extends XBreakpointProperties> implements XLineBreakpoint<P> {
    private final XBreakpointType<?, P> myType;
    private final P myProperties;
    private final String myFileUrl;
    private final int myLine;

    Breakpoint(XBreakpointType<?, P> type, P properties, String fileUrl, int line) {
      myType = type;
      myProperties = properties;
      myFileUrl = fileUrl;
      myLine = line;
    }

    public boolean isEnabled() {
      return true;
    }

    public P getProperties() {
      return myProperties;
    }

    public XBreakpointType<?, P> getType() {
      return myType;
    }

    public com.intellij.xdebugger.XSourcePosition getSourcePosition() {
      if (myFileUrl == null) return null;
      com.intellij.openapi.vfs.VirtualFile file = com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(myFileUrl);
      return file == null ? null : com.intellij.xdebugger.XDebuggerUtil.getInstance().createPosition(file, myLine);
    }

    public String getCondition() {
      return null;
    }

    public int getLine() {
      return myLine;
    }

    public String getFileUrl() {
      return myFileUrl;
    }
  }
}
