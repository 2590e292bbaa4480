// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

import javax.swing.JComponent;

public class RunContentDescriptor {
  /**
   * This stub keeps a ConsoleView; the IDE's descriptor takes and returns any ExecutionConsole.
   */
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;
  private final JComponent myComponent;
  private final String myDisplayName;

  public RunContentDescriptor(ConsoleView console, ProcessHandler processHandler, JComponent component, String displayName) {
    myConsole = console;
    myProcessHandler = processHandler;
    myComponent = component;
    myDisplayName = displayName;
  }

  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public String getDisplayName() {
    return myDisplayName;
  }
}
