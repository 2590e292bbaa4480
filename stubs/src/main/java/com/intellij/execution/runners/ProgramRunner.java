// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;

/** Runs profiles for the executors it accepts. */
public interface ProgramRunner {
  String getRunnerId();

  boolean canRun(String executorId, RunProfile profile);

  /** Starts the environment's profile with the executor; the run shows in the project's run content. */
  void execute(Executor executor, ExecutionEnvironment environment) throws ExecutionException;
}
