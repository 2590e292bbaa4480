// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

/** A runner that starts the profile's state and shows it in a console. */
public abstract class DefaultProgramRunner extends GenericProgramRunner {
  protected RunContentDescriptor doExecute(Project project, Executor executor, RunProfileState state,
                                           RunContentDescriptor contentToReuse, ExecutionEnvironment environment) throws ExecutionException {
    ExecutionResult result = state.execute(executor, this);
    if (result == null) return null;
    return new RunContentDescriptor(result.getExecutionConsole(), result.getProcessHandler(),
                                    result.getExecutionConsole() == null ? null : result.getExecutionConsole().getComponent(),
                                    environment.getRunProfile().getName());
  }
}
