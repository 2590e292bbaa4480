// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;

/** What a run is started with: the profile, the executor (run, debug) and the project. */
public class ExecutionEnvironment {
  private final RunProfile myProfile;
  private final Executor myExecutor;
  private final Project myProject;

  public ExecutionEnvironment(RunProfile profile, Executor executor, Project project) {
    myProfile = profile;
    myExecutor = executor;
    myProject = project;
  }

  public RunProfile getRunProfile() {
    return myProfile;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public Project getProject() {
    return myProject;
  }
}
