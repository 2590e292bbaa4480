// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;

/** A started run with the actions of its console tab. */
public class DefaultExecutionResult implements ExecutionResult {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;
  private final AnAction[] myActions;

  public DefaultExecutionResult(ConsoleView console, ProcessHandler processHandler, AnAction... actions) {
    myConsole = console;
    myProcessHandler = processHandler;
    myActions = actions;
  }

  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public AnAction[] getActions() {
    return myActions;
  }
}
