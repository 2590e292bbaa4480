// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiFile;

/** Takes part in Enter (extension enterHandlerDelegate) before the line is broken at the caret offset. */
public interface EnterHandlerDelegate {
  enum Result {
    /** The break is done. */
    Stop,
    /** The next delegate, then the plain break, go on. */
    Continue
  }

  Result preprocessEnter(PsiFile file, Editor editor, Ref<Integer> caretOffset, Ref<Integer> caretAdvance,
                         DataContext dataContext, EditorActionHandler originalHandler);
}
