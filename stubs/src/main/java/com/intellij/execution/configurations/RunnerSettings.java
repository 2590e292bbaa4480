// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

/** What a runner keeps for a configuration, and the profile it runs. */
public class RunnerSettings {
  private final RunProfile myRunProfile;

  public RunnerSettings() {
    this(null);
  }

  public RunnerSettings(RunProfile runProfile) {
    myRunProfile = runProfile;
  }

  public RunProfile getRunProfile() {
    return myRunProfile;
  }
}
