// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;

/** A document over a string builder. */
public class DocumentImpl implements Document {
  private final StringBuilder myText;
  private final java.util.List<com.intellij.openapi.editor.event.DocumentListener> myListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public DocumentImpl(CharSequence text) {
    myText = new StringBuilder(text);
  }

  /** A document whose text is the given builder itself: edits of either show in both. */
  public DocumentImpl(StringBuilder text) {
    myText = text;
  }

  public String getText() {
    return myText.toString();
  }

  public CharSequence getCharsSequence() {
    return myText;
  }

  public int getTextLength() {
    return myText.length();
  }

  public boolean isWritable() {
    return true;
  }

  public void insertString(int offset, CharSequence s) {
    change(() -> myText.insert(offset, s));
  }

  public void deleteString(int startOffset, int endOffset) {
    change(() -> myText.delete(startOffset, endOffset));
  }

  public void addDocumentListener(com.intellij.openapi.editor.event.DocumentListener listener) {
    myListeners.add(listener);
  }

  private void change(Runnable edit) {
    com.intellij.openapi.editor.event.DocumentEvent event = new com.intellij.openapi.editor.event.DocumentEvent(this);
    for (com.intellij.openapi.editor.event.DocumentListener listener : myListeners) listener.beforeDocumentChange(event);
    edit.run();
    for (com.intellij.openapi.editor.event.DocumentListener listener : myListeners) listener.documentChanged(event);
  }

  public int getLineCount() {
    return getLineNumber(myText.length()) + 1;
  }

  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') line++;
    }
    return line;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int l = 0; l < line; l++) offset = myText.indexOf("\n", offset) + 1;
    return offset;
  }

  public int getLineEndOffset(int line) {
    int end = myText.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? myText.length() : end;
  }

  public void setText(CharSequence text) {
    change(() -> {
      myText.setLength(0);
      myText.append(text);
    });
  }
}
