// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationPerRunnerSettings;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

/** A runner that gets the profile's state and starts it its own way (doExecute). */
public abstract class GenericProgramRunner implements ProgramRunner {
  public void checkConfiguration(RunnerSettings settings, ConfigurationPerRunnerSettings configurationPerRunnerSettings)
    throws RuntimeConfigurationException {
  }

  /** Runs the environment's profile with the executor; the descriptor of what was started, none when the profile has no state. */
  public RunContentDescriptor execute(Executor executor, ExecutionEnvironment environment) throws ExecutionException {
    RunProfileState state = environment.getRunProfile().getState(executor, environment);
    return state == null ? null : doExecute(environment.getProject(), executor, state, null, environment);
  }

  protected abstract RunContentDescriptor doExecute(Project project, Executor executor, RunProfileState state,
                                                    RunContentDescriptor contentToReuse, ExecutionEnvironment environment)
    throws ExecutionException;
}
