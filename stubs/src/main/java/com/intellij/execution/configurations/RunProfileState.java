// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ProgramRunner;

/** The prepared run of a profile: executing it starts the run. */
public interface RunProfileState {
  ExecutionResult execute(Executor executor, ProgramRunner runner) throws ExecutionException;

  /** What the runner keeps for the run, with the profile that is run. */
  RunnerSettings getRunnerSettings();

  ConfigurationPerRunnerSettings getConfigurationSettings();
}
