// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution;

import com.intellij.execution.executors.DefaultRunExecutor;

/** The executors, by id (here only Run). */
public class ExecutorRegistry {
  private static final ExecutorRegistry ourInstance = new ExecutorRegistry();

  public static ExecutorRegistry getInstance() {
    return ourInstance;
  }

  public Executor getExecutorById(String id) {
    return DefaultRunExecutor.EXECUTOR_ID.equals(id) ? DefaultRunExecutor.getRunExecutorInstance() : null;
  }
}
