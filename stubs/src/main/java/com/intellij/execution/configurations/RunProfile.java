// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;

/** Something that can be run: it gives the state that starts it. */
public interface RunProfile {
  String getName();

  RunProfileState getState(Executor executor, ExecutionEnvironment env) throws ExecutionException;
}
