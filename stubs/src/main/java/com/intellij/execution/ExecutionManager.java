// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one manager per project in a weak map and reports as running the unterminated processes of
 * its content manager's descriptors.
 */
public class ExecutionManager {
  private static final Map<Project, ExecutionManager> ourManagers = new WeakHashMap<>();
  private final RunContentManager myContentManager = new RunContentManager();

  public static synchronized ExecutionManager getInstance(Project project) {
    return ourManagers.computeIfAbsent(project, p -> new ExecutionManager());
  }

  public ProcessHandler[] getRunningProcesses() {
    List<ProcessHandler> result = new ArrayList<>();
    for (RunContentDescriptor d : myContentManager.getAllDescriptors()) {
      if (d.getProcessHandler() != null && !d.getProcessHandler().isProcessTerminated()) result.add(d.getProcessHandler());
    }
    return result.toArray(new ProcessHandler[0]);
  }

  public RunContentManager getContentManager() {
    return myContentManager;
  }
}
