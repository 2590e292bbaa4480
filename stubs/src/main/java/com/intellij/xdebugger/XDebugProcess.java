// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

/** The debugger side of a session: steps, resumes and stops the debuggee, and handles its breakpoints. */
public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(XDebugSession session) {
    mySession = session;
  }

  public XDebugSession getSession() {
    return mySession;
  }

  public abstract XDebuggerEditorsProvider getEditorsProvider();

  public XBreakpointHandler<?>[] getBreakpointHandlers() {
    return new XBreakpointHandler<?>[0];
  }

  /** Called once the session has registered the breakpoints with the handlers. */
  public void sessionInitialized() {
  }

  protected ProcessHandler doGetProcessHandler() {
    return null;
  }

  public ProcessHandler getProcessHandler() {
    return doGetProcessHandler();
  }

  /** With no console of its own, a session has none. */
  public ExecutionConsole createConsole() {
    return null;
  }

  public abstract void startStepOver();

  public abstract void startStepInto();

  public abstract void startStepOut();

  public abstract void stop();

  public abstract void resume();

  public abstract void runToPosition(XSourcePosition position);
}
