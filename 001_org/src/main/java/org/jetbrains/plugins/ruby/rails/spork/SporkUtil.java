package org.jetbrains.plugins.ruby.rails.spork;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

/** Spork: a DRb server that preloads the application for test runs (cucumber --drb). */
public class SporkUtil {
  private SporkUtil() {
  }

  /** Whether a spork process started from the project is running. */
  public static boolean isSporkDrbServerRunning(Project project) {
    for (ProcessHandler process : ExecutionManager.getInstance(project).getRunningProcesses()) {
      if (process instanceof OSProcessHandler && ((OSProcessHandler)process).getCommandLine().contains("spork")) return true;
    }
    return false;
  }
}
