// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.AnAction;

/** A run that starts a process and shows its output in a console made by the console builder. */
public abstract class CommandLineState implements RunProfileState {
  private final ExecutionEnvironment myEnvironment;
  private TextConsoleBuilder myConsoleBuilder;

  protected CommandLineState(ExecutionEnvironment environment) {
    myEnvironment = environment;
  }

  public ExecutionEnvironment getEnvironment() {
    return myEnvironment;
  }

  /** The settings of this run: its environment's profile. */
  public RunnerSettings getRunnerSettings() {
    return new RunnerSettings(myEnvironment.getRunProfile());
  }

  public TextConsoleBuilder getConsoleBuilder() {
    return myConsoleBuilder;
  }

  public void setConsoleBuilder(TextConsoleBuilder consoleBuilder) {
    myConsoleBuilder = consoleBuilder;
  }

  protected abstract ProcessHandler startProcess() throws ExecutionException;

  /** Starts the process and attaches a console to it; the runner lets it report once the run is shown. */
  public ExecutionResult execute(Executor executor, ProgramRunner runner) throws ExecutionException {
    ProcessHandler processHandler = startProcess();
    ConsoleView console = myConsoleBuilder == null ? null : myConsoleBuilder.getConsole();
    if (console != null) console.attachToProcess(processHandler);
    return new DefaultExecutionResult(console, processHandler);
  }

  public ConfigurationPerRunnerSettings getConfigurationSettings() {
    return new ConfigurationPerRunnerSettings();
  }

  /** The actions of the run's tab (none with no screen). */
  protected AnAction[] createActions(ConsoleView console, ProcessHandler processHandler, Executor executor) {
    return new AnAction[0];
  }
}
