// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultDebugExecutor implements Executor {
  public static final String EXECUTOR_ID = "Debug";
  private static final DefaultDebugExecutor ourInstance = new DefaultDebugExecutor();

  public static Executor getDebugExecutorInstance() {
    return ourInstance;
  }

  public String getId() {
    return EXECUTOR_ID;
  }
}
