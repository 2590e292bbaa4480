// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

public class EditorModificationUtil {
  /** Inserts the text at the caret, replacing a selection, and puts the caret after it. */
  public static void insertStringAtCaret(Editor editor, String s) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, s);
    editor.getCaretModel().moveToOffset(offset + s.length());
  }

  /** Deletes the selected text, if any. */
  public static void deleteSelectedText(Editor editor) {
    SelectionModel selection = editor.getSelectionModel();
    if (selection.hasSelection()) {
      editor.getDocument().deleteString(selection.getSelectionStart(), selection.getSelectionEnd());
      selection.removeSelection();
    }
  }
}
