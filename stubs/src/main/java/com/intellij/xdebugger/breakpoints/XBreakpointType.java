// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointGroupingRule;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.Collections;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JComponent;

/** A kind of breakpoint, registered as an extension; its id names it. */
public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
  public static final ExtensionPointName<XBreakpointType> EXTENSION_POINT_NAME = ExtensionPointName.create("com.intellij.xdebugger.breakpointType");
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

  /**
   * This stub gives no icon here or for disabled breakpoints, unlike the platform, which by
   * default gives its standard breakpoint icons.
   */
  public Icon getEnabledIcon() {
    return null;
  }

  public Icon getDisabledIcon() {
    return null;
  }

  public abstract String getDisplayText(B breakpoint);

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

  public List<? extends XBreakpointGroupingRule<B, ?>> getGroupingRules() {
    return Collections.emptyList();
  }
}
