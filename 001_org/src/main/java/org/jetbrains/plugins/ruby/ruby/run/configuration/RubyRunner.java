/*
 * Program runner that accepts any Ruby run configuration for the default Run executor and leaves
 * execution to DefaultProgramRunner.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.DefaultProgramRunner;

import org.jetbrains.annotations.NotNull;

public class RubyRunner extends DefaultProgramRunner {

  @NotNull
  public String getRunnerId() {
    return "RubyRunner";
  }

  public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
    // Other executors are declined, as are profiles that are not Ruby run configurations.
    return executorId.equals(DefaultRunExecutor.EXECUTOR_ID) && (profile instanceof AbstractRubyRunConfiguration);
  }
}
