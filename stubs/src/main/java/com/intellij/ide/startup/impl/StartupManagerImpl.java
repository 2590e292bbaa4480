// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.startup.impl;

import com.intellij.openapi.project.Project;
import com.intellij.ide.startup.StartupManagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartupManagerImpl extends StartupManagerEx {
  private static final Map<Project, StartupManagerImpl> ourInstances = new HashMap<>();
  private final List<Runnable> myPreActivities = new ArrayList<>();
  private final List<Runnable> myActivities = new ArrayList<>();

  public static synchronized StartupManagerImpl getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new StartupManagerImpl());
  }

  public void registerPreStartupActivity(Runnable runnable) {
    myPreActivities.add(runnable);
  }

  public void registerPostStartupActivity(Runnable runnable) {
    myActivities.add(runnable);
  }

  /** Runs the activities registered so far, each once, the pre-startup ones first. */
  public void runStartupActivities() {
    List<Runnable> activities = new ArrayList<>(myPreActivities);
    activities.addAll(myActivities);
    myPreActivities.clear();
    myActivities.clear();
    for (Runnable r : activities) r.run();
  }
}
