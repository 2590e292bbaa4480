// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

/**
 * Refactor | Extract Method: runs the extract-method handler registered for the language of the
 * editor's file (refactoring.extractMethodHandler extensions, by language); off where there is none.
 */
public class ExtractMethodAction extends AnAction {
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(PlatformDataKeys.EDITOR.getData(e.getDataContext()) != null && handler(e) != null);
  }

  public void actionPerformed(AnActionEvent e) {
    handler(e).invoke(PlatformDataKeys.PROJECT.getData(e.getDataContext()), PlatformDataKeys.EDITOR.getData(e.getDataContext()),
                      LangDataKeys.PSI_FILE.getData(e.getDataContext()), e.getDataContext());
  }

  private static RefactoringActionHandler handler(AnActionEvent e) {
    PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
    for (Object handler : Extensions.getExtensions("com.intellij.refactoring.extractMethodHandler")) {
      if (file != null && file.getLanguage().getID().equals(Extensions.getDeclarationAttribute(handler, "language"))) return (RefactoringActionHandler)handler;
    }
    return null;
  }
}
