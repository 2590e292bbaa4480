// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

/** Work run under a progress; ProgressManager.run runs it. */
public abstract class Task {
  private final Project myProject;
  private final String myTitle;
  private final boolean myCanBeCancelled;

  protected Task(Project project, String title, boolean canBeCancelled) {
    myProject = project;
    myTitle = title;
    myCanBeCancelled = canBeCancelled;
  }

  public abstract void run(ProgressIndicator indicator);

  /**
   * The platform's Task also has onThrowable and onFinished hooks; this stub has neither.
   */
  public void onSuccess() {
  }

  public void onCancel() {
  }

  public Project getProject() {
    return myProject;
  }

  public String getTitle() {
    return myTitle;
  }

  public boolean isCancellable() {
    return myCanBeCancelled;
  }

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title) {
      this(project, title, true);
    }

    public Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }

  public abstract static class Modal extends Task {
    public Modal(Project project, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }
}
