// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

/** The settings a run is started with: its profile. */
public class RunnerSettings {
  private final RunProfile myProfile;

  public RunnerSettings(RunProfile profile) {
    myProfile = profile;
  }

  public RunProfile getRunProfile() {
    return myProfile;
  }
}
