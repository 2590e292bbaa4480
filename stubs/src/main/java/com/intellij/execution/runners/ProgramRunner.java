// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;

/** Runs profiles for the executors it accepts. */
public interface ProgramRunner {
  String getRunnerId();

  boolean canRun(String executorId, RunProfile profile);
}
