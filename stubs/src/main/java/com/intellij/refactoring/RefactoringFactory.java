// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class RefactoringFactory {
  private final Project myProject;

  private RefactoringFactory(Project project) {
    myProject = project;
  }

  public static RefactoringFactory getInstance(Project project) {
    return new RefactoringFactory(project);
  }

  public RenameRefactoring createRename(PsiElement element, String newName) {
    RenameRefactoring rename = new RenameRefactoring(myProject);
    rename.addElement(element, newName);
    return rename;
  }
}
