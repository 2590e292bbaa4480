// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.ui.actions;

import com.intellij.execution.Executor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

/** Closes a run's tab, stopping its process. */
public class CloseAction extends AnAction {
  private final RunContentDescriptor myDescriptor;

  public CloseAction(Executor executor, RunContentDescriptor descriptor, Project project) {
    super("Close");
    myDescriptor = descriptor;
  }

  public void actionPerformed(AnActionEvent e) {
    if (myDescriptor.getProcessHandler() != null && !myDescriptor.getProcessHandler().isProcessTerminated()) {
      myDescriptor.getProcessHandler().destroyProcess();
    }
  }
}
