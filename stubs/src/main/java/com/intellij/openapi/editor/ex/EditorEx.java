// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;

public interface EditorEx extends Editor {
  EditorHighlighter getHighlighter();

  void setHighlighter(EditorHighlighter highlighter);

  void setOneLineMode(boolean oneLineMode);

  void setRendererMode(boolean rendererMode);

  void setHorizontalScrollbarVisible(boolean visible);

  void setVerticalScrollbarVisible(boolean visible);

  /** Whether the editor sits in a dialog (with no border of its own). */
  void setEmbeddedIntoDialogWrapper(boolean embedded);

  void setCaretVisible(boolean visible);
}
