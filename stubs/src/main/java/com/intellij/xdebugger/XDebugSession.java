// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XSuspendContext;

/** A running debug session: the process reports stops to it, the user resumes and steps through it. */
public interface XDebugSession {
  Project getProject();

  XDebugProcess getDebugProcess();

  /** @return false when the session doesn't stop at the breakpoint (its condition is false), true when it stays suspended */
  boolean breakpointReached(XBreakpoint<?> breakpoint, XSuspendContext suspendContext);

  void positionReached(XSuspendContext suspendContext);

  boolean isSuspended();

  XSuspendContext getSuspendContext();

  void resume();

  void stop();

  boolean isStopped();

  RunContentDescriptor getRunContentDescriptor();
}
