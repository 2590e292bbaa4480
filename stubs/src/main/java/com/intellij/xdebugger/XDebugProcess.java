// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.xdebugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

/** The debugger side of a session: steps, resume, stop, and its breakpoint handlers. */
public abstract class XDebugProcess {
  private final XDebugSession mySession;

  protected XDebugProcess(XDebugSession session) {
    mySession = session;
  }

  public final XDebugSession getSession() {
    return mySession;
  }

  public abstract XDebuggerEditorsProvider getEditorsProvider();

  public XBreakpointHandler<?>[] getBreakpointHandlers() {
    return new XBreakpointHandler[0];
  }

  public void sessionInitialized() {
  }

  public abstract void startStepOver();

  public abstract void startStepInto();

  public abstract void startStepOut();

  public abstract void stop();

  public abstract void resume();

  public abstract void runToPosition(XSourcePosition position);

  protected ProcessHandler doGetProcessHandler() {
    return null;
  }

  public final ProcessHandler getProcessHandler() {
    return doGetProcessHandler();
  }

  public ExecutionConsole createConsole() {
    com.intellij.execution.ui.ConsoleView console = com.intellij.execution.filters.TextConsoleBuilderFactory.getInstance().createBuilder(mySession.getProject()).getConsole();
    if (getProcessHandler() != null) console.attachToProcess(getProcessHandler());
    return console;
  }
}
