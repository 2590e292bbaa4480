// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

/**
 * A runner that gets the profile's state and hands it to doExecute; the descriptor it gives goes to
 * the run content, and then its process starts reporting its output.
 */
public abstract class GenericProgramRunner implements ProgramRunner {
  public void checkConfiguration(com.intellij.execution.configurations.RunnerSettings settings,
                                 com.intellij.execution.configurations.ConfigurationPerRunnerSettings configurationPerRunnerSettings)
    throws com.intellij.execution.configurations.RuntimeConfigurationException {
  }

  public void execute(Executor executor, ExecutionEnvironment environment) throws ExecutionException {
    RunProfileState state = environment.getRunProfile().getState(executor, environment);
    if (state == null) return;
    RunContentDescriptor descriptor = doExecute(environment.getProject(), executor, state, null, environment);
    if (descriptor == null) return;
    ExecutionManager.getInstance(environment.getProject()).getContentManager().showRunContent(executor, descriptor);
    if (descriptor.getProcessHandler() != null) descriptor.getProcessHandler().startNotify();
  }

  protected abstract RunContentDescriptor doExecute(Project project, Executor executor, RunProfileState state,
                                                    RunContentDescriptor contentToReuse, ExecutionEnvironment environment) throws ExecutionException;
}
