// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import javax.swing.Icon;
import javax.swing.JComponent;

/** A kind of breakpoint, by id and title. */
public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
  private final String myId;
  private final String myTitle;

  protected XBreakpointType(String id, String title) {
    myId = id;
    myTitle = title;
  }

  public final String getId() {
    return myId;
  }

  public String getTitle() {
    return myTitle;
  }

  public Icon getEnabledIcon() {
    return null;
  }

  public Icon getDisabledIcon() {
    return null;
  }

  public P createProperties() {
    return null;
  }

  public boolean isAddBreakpointButtonVisible() {
    return false;
  }

  public B addBreakpoint(Project project, JComponent parentComponent) {
    return null;
  }

  public String getBreakpointsDialogHelpTopic() {
    return null;
  }

  public XDebuggerEditorsProvider getEditorsProvider() {
    return null;
  }

  public abstract String getDisplayText(B breakpoint);
}
