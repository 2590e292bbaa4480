// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/** Does a refactoring that its action starts in an editor (on the caret or the selection). */
public interface RefactoringActionHandler {
  void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext);
}
