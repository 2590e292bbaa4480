// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;

/** Text put after an inserted completion item; returns the offset after it. */
public abstract class TailType {
  public static final TailType NONE = new TailType() {
    public int processTail(Editor editor, int tailOffset) { return tailOffset; }
  };

  public static TailType insertChar(final char c) {
    return new TailType() {
      public int processTail(Editor editor, int tailOffset) {
        editor.getDocument().insertString(tailOffset, String.valueOf(c));
        editor.getCaretModel().moveToOffset(tailOffset + 1);
        return tailOffset + 1;
      }
    };
  }

  public abstract int processTail(Editor editor, int tailOffset);
}
