// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.editor.Document;

public class EditorActionUtil {
  /** The offset of the first character of the line that is not a space or tab, or -1 on a blank line. */
  public static int findFirstNonspaceOffsetOnTheLine(Document document, int line) {
    CharSequence text = document.getCharsSequence();
    for (int i = document.getLineStartOffset(line); i < document.getLineEndOffset(line); i++) {
      if (text.charAt(i) != ' ' && text.charAt(i) != '\t') return i;
    }
    return -1;
  }
}
