// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.psi.PsiElement;

/** An action that opens a go-to chooser; the class of the one showing is kept while its popup is open. */
public abstract class GotoActionBase extends AnAction {
  protected static Class myInAction;

  public final void actionPerformed(AnActionEvent e) {
    if (myInAction != null) return;
    myInAction = getClass();
    gotoActionPerformed(e);
  }

  protected abstract void gotoActionPerformed(AnActionEvent e);

  /** The element the chooser was opened on, from the event's data. */
  protected static PsiElement getPsiContext(AnActionEvent e) {
    return (PsiElement)e.getDataContext().getData(LangDataKeys.PSI_ELEMENT.getName());
  }
}
