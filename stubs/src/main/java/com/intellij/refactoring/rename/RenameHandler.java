// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Renames what the caret is on (extension com.intellij.renameHandler); the Rename action takes the first that is available. */
public interface RenameHandler {
  boolean isAvailableOnDataContext(DataContext dataContext);

  boolean isRenaming(DataContext dataContext);

  void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext);

  void invoke(Project project, PsiElement[] elements, DataContext dataContext);
}
