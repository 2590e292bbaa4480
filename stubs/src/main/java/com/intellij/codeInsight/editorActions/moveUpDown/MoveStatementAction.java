// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions.moveUpDown;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

/** The editor's Move Statement Up and Down actions (MoveStatementUp, MoveStatementDown). */
public class MoveStatementAction extends AnAction {
  private final boolean myDown;

  MoveStatementAction(boolean down) {
    myDown = down;
  }

  public void actionPerformed(AnActionEvent e) {
    Editor editor = PlatformDataKeys.EDITOR.getData(e.getDataContext());
    PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
    if (editor != null && file != null) StatementUpDownMover.move(editor, file, myDown);
  }

  public static class Up extends MoveStatementAction {
    public Up() {
      super(false);
    }
  }

  public static class Down extends MoveStatementAction {
    public Down() {
      super(true);
    }
  }
}
