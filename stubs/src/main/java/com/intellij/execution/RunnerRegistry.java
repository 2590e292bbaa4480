// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.extensions.Extensions;

/** The registered program runners. */
public class RunnerRegistry {
  private static final RunnerRegistry ourInstance = new RunnerRegistry();

  public static RunnerRegistry getInstance() {
    return ourInstance;
  }

  /** The first registered runner that runs the profile with that executor, or null. */
  public ProgramRunner getRunner(String executorId, RunProfile profile) {
    for (Object runner : Extensions.getExtensions("com.intellij.programRunner")) {
      if (((ProgramRunner)runner).canRun(executorId, profile)) return (ProgramRunner)runner;
    }
    return null;
  }
}
