// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XSuspendContext;

/** A debugging session: its process, where the program stopped, and the commands to it. */
public interface XDebugSession {
  Project getProject();

  XDebugProcess getDebugProcess();

  RunContentDescriptor getRunContentDescriptor();

  /** The program stopped at a breakpoint; false to go on (a condition not met). */
  boolean breakpointReached(XBreakpoint<?> breakpoint, XSuspendContext suspendContext);

  /** The program stopped (a step ended). */
  void positionReached(XSuspendContext suspendContext);

  XSuspendContext getSuspendContext();

  void resume();

  void stop();
}
