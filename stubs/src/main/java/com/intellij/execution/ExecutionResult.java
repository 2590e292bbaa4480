// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

/** A started run: its process and the console showing it. */
public interface ExecutionResult {
  ConsoleView getExecutionConsole();

  ProcessHandler getProcessHandler();
}
