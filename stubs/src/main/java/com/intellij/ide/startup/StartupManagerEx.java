// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.startup;

import com.intellij.openapi.startup.StartupManager;

/** The start-up manager with the activities that run before the post-startup ones. */
public abstract class StartupManagerEx extends StartupManager {
  public abstract void registerPreStartupActivity(Runnable runnable);
}
