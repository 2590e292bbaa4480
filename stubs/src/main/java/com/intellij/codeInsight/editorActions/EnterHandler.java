// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.codeStyle.CodeStyleManager;

/** Enter: each registered delegate may do the break first (and stop there); else the line is broken at the caret and the new line indented. */
public class EnterHandler extends EditorActionHandler {
  public static final String EP_NAME = "com.intellij.enterHandlerDelegate";

  public void execute(Editor editor, DataContext dataContext) {
    Ref<Integer> caretOffset = new Ref<>(editor.getCaretModel().getOffset());
    Ref<Integer> caretAdvance = new Ref<>(0);
    for (Object d : Extensions.getExtensions(EP_NAME)) {
      EnterHandlerDelegate delegate = (EnterHandlerDelegate)d;
      if (delegate.preprocessEnter(LangDataKeys.PSI_FILE.getData(dataContext), editor, caretOffset, caretAdvance, dataContext, this) == EnterHandlerDelegate.Result.Stop) return;
    }
    editor.getCaretModel().moveToOffset(caretOffset.get());
    EditorModificationUtil.insertStringAtCaret(editor, "\n");
    int offset = CodeStyleManager.getInstance(PlatformDataKeys.PROJECT.getData(dataContext)).adjustLineIndent(editor.getDocument(), editor.getCaretModel().getOffset());
    editor.getCaretModel().moveToOffset(offset + caretAdvance.get());
  }
}
