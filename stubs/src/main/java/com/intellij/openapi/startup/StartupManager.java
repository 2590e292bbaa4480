// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.startup;

import com.intellij.ide.startup.impl.StartupManagerImpl;
import com.intellij.openapi.project.Project;

/** Runs activities once a project has opened. */
public abstract class StartupManager {
  public static StartupManager getInstance(Project project) {
    return StartupManagerImpl.getInstance(project);
  }

  public abstract void registerPostStartupActivity(Runnable runnable);

  public void runWhenProjectIsInitialized(Runnable runnable) {
    registerPostStartupActivity(runnable);
  }
}
