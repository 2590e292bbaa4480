// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions.moveUpDown;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

/** Lines startLine (included) to endLine (excluded). */
public class LineRange {
  public final int startLine;
  public final int endLine;

  public LineRange(int startLine, int endLine) {
    this.startLine = startLine;
    this.endLine = endLine;
  }

  /** The lines from the start of one element to the end of another. */
  public LineRange(PsiElement start, PsiElement end, Document document) {
    this(document.getLineNumber(start.getTextRange().getStartOffset()), document.getLineNumber(end.getTextRange().getEndOffset()) + 1);
  }
}
