// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger.impl;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

/** A session over its process: registers the breakpoints with the process's handlers and keeps where it is suspended. */
public class XDebugSessionImpl implements XDebugSession {
  private final Project myProject;
  private final XBreakpointManager myBreakpointManager;
  private final String myName;
  private XDebugProcess myProcess;
  private RunContentDescriptor myDescriptor;
  private volatile XSuspendContext mySuspendContext;
  private volatile boolean myStopped;

  public XDebugSessionImpl(Project project, XBreakpointManager breakpointManager, String name) {
    myProject = project;
    myBreakpointManager = breakpointManager;
    myName = name;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void init(XDebugProcess process) {
    myProcess = process;
    for (XBreakpointHandler handler : process.getBreakpointHandlers()) {
      for (XBreakpoint<?> breakpoint : myBreakpointManager.getAllBreakpoints()) {
        if (handler.getBreakpointTypeClass().isInstance(breakpoint.getType()) && breakpoint.isEnabled()) handler.registerBreakpoint(breakpoint);
      }
    }
    process.sessionInitialized();
    ExecutionConsole console = process.createConsole();
    ProcessHandler handler = process.getProcessHandler();
    myDescriptor = new RunContentDescriptor(console instanceof ConsoleView ? (ConsoleView)console : null, handler, null, myName);
    if (handler != null) handler.startNotify();
  }

  public Project getProject() {
    return myProject;
  }

  public XDebugProcess getDebugProcess() {
    return myProcess;
  }

  /** A breakpoint's condition is evaluated in the active frame; false goes on without stopping. */
  public boolean breakpointReached(XBreakpoint<?> breakpoint, XSuspendContext suspendContext) {
    // Only the condition is checked here. The platform's session also prints a breakpoint's log
    // message and expression and honours its suspend policy, so in this stub a breakpoint set to
    // suspend nothing still stops.
    String condition = breakpoint.getCondition();
    if (condition != null && condition.trim().length() > 0) {
      XExecutionStack stack = suspendContext.getActiveExecutionStack();
      XStackFrame frame = stack == null ? null : stack.getTopFrame();
      XDebuggerEvaluator evaluator = frame == null ? null : frame.getEvaluator();
      if (evaluator != null && !evaluator.evaluateCondition(condition)) return false;
    }
    positionReached(suspendContext);
    return true;
  }

  public void positionReached(XSuspendContext suspendContext) {
    // This only stores the context. The platform's session also tells its listeners and the UI
    // that the debuggee has paused.
    mySuspendContext = suspendContext;
  }

  public boolean isSuspended() {
    return mySuspendContext != null;
  }

  public XSuspendContext getSuspendContext() {
    return mySuspendContext;
  }

  public void resume() {
    mySuspendContext = null;
    myProcess.resume();
  }

  /** Stops the process once; its process handler, if any, is ended too. */
  public void stop() {
    if (myStopped) return;
    myStopped = true;
    myProcess.stop();
    ProcessHandler handler = myProcess.getProcessHandler();
    if (handler != null && !handler.isProcessTerminated()) handler.destroyProcess();
  }

  public boolean isStopped() {
    return myStopped;
  }

  public RunContentDescriptor getRunContentDescriptor() {
    return myDescriptor;
  }
}
