// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

/** A breakpoint not bound to a line: its type, properties, condition and enabled state. */
public class XBreakpointBase<P extends XBreakpointProperties> implements XBreakpoint<P> {
  private final XBreakpointType<?, P> myType;
  private final P myProperties;
  private boolean myEnabled = true;
  private String myCondition;

  public XBreakpointBase(XBreakpointType<?, P> type, P properties) {
    myType = type;
    myProperties = properties;
  }

  public XBreakpointType<?, P> getType() {
    return myType;
  }

  public P getProperties() {
    return myProperties;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public String getCondition() {
    return myCondition;
  }

  public void setCondition(String condition) {
    myCondition = condition;
  }

  public XSourcePosition getSourcePosition() {
    return null;
  }
}
