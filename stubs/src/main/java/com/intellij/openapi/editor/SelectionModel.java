// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

public interface SelectionModel {
  boolean hasSelection();

  boolean hasBlockSelection();

  void setSelection(int startOffset, int endOffset);
  void removeSelection();
  void selectWordAtCaret(boolean honorCamelWordsSettings);

  String getSelectedText();

  int getSelectionStart();

  int getSelectionEnd();
}
