// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor;

/** The text being edited. */
public interface Document {
  String getText();

  CharSequence getCharsSequence();

  int getTextLength();

  boolean isWritable();

  void insertString(int offset, CharSequence s);

  void deleteString(int startOffset, int endOffset);

  int getLineCount();

  int getLineNumber(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);

  void setText(CharSequence text);

  /** Told of each change made through the document. */
  void addDocumentListener(com.intellij.openapi.editor.event.DocumentListener listener);
}
