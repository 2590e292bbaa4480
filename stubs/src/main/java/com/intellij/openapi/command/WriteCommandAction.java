// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.command;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** A change to files, run as one undoable command; here it simply runs. */
public abstract class WriteCommandAction<T> {
  private final Project myProject;

  protected WriteCommandAction(Project project, PsiFile... files) {
    myProject = project;
  }

  protected abstract void run(Result<T> result) throws Throwable;

  public Result<T> execute() {
    Result<T> result = new Result<T>();
    try {
      run(result);
    }
    catch (RuntimeException | Error e) {
      throw e;
    }
    catch (Throwable e) {
      throw new RuntimeException(e);
    }
    return result;
  }

  /** Runs as a command that no undo takes back. */
  public void executeSilently() {
    execute();
  }

  /** A command with nothing to return. */
  public abstract static class Simple<T> extends WriteCommandAction<T> {
    protected Simple(Project project, String commandName, PsiFile... files) {
      super(project, files);
    }

    protected Simple(Project project, PsiFile... files) {
      super(project, files);
    }

    protected abstract void run() throws Throwable;

    protected void run(Result<T> result) throws Throwable {
      run();
    }
  }

  public Project getProject() {
    return myProject;
  }
}
