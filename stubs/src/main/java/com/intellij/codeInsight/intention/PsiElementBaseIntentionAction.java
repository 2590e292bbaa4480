// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

/** An intention (extension com.intellij.intentionAction) offered by the element at the caret. */
public abstract class PsiElementBaseIntentionAction implements IntentionAction {
  public abstract String getText();

  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiFile file) throws IncorrectOperationException;

  /** Whether it is offered at the caret of the editor: by the element there. */
  public boolean isAvailable(Project project, Editor editor, PsiFile file) {
    return isAvailable(project, editor, file.findElementAt(editor.getCaretModel().getOffset()));
  }
}
