// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor implements Executor {
  public static final String EXECUTOR_ID = "Run";
  private static final DefaultRunExecutor ourInstance = new DefaultRunExecutor();

  public static Executor getRunExecutorInstance() {
    return ourInstance;
  }

  public String getId() {
    return EXECUTOR_ID;
  }
}
