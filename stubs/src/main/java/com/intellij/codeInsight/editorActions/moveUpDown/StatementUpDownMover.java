// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions.moveUpDown;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

/**
 * Moves a block of lines up or down past its neighbour (extension com.intellij.statementUpDownMover):
 * a mover that claims the move sets the lines to move and the lines they swap with.
 */
public abstract class StatementUpDownMover {
  public static final String EP_NAME = "com.intellij.statementUpDownMover";

  public static class MoveInfo {
    public LineRange toMove;
    public LineRange toMove2;
  }

  public abstract boolean checkAvailable(Editor editor, PsiFile file, MoveInfo info, boolean down);

  public void beforeMove(Editor editor, MoveInfo info, boolean down) {
  }

  /** The caret's line. */
  protected static LineRange getLineRangeFromSelection(Editor editor) {
    int line = editor.getDocument().getLineNumber(editor.getCaretModel().getOffset());
    return new LineRange(line, line + 1);
  }

  /** The first and last tokens (other than whitespace) on the lines. */
  protected static Pair<PsiElement, PsiElement> getElementRange(Editor editor, PsiFile file, LineRange range) {
    Document document = editor.getDocument();
    if (range.endLine > document.getLineCount()) return null;
    int start = document.getLineStartOffset(range.startLine);
    int end = document.getLineEndOffset(range.endLine - 1);
    PsiElement first = firstNonWhiteElement(file.findElementAt(start), true);
    PsiElement last = firstNonWhiteElement(file.findElementAt(end > start ? end - 1 : start), false);
    return first == null || last == null ? null : Pair.create(first, last);
  }

  /** The element itself, or the next (forward) or previous leaf that isn't whitespace. */
  protected static PsiElement firstNonWhiteElement(PsiElement element, boolean forward) {
    while (element instanceof PsiWhiteSpace) {
      element = forward ? com.intellij.psi.util.PsiTreeUtil.nextLeaf(element) : com.intellij.psi.util.PsiTreeUtil.prevLeaf(element);
    }
    return element;
  }

  /** The lines widened to the whole elements that begin or end on them, short of the lines being moved. */
  private static LineRange wholeElements(PsiFile file, Document document, LineRange range, LineRange moved) {
    com.intellij.openapi.util.TextRange away = new com.intellij.openapi.util.TextRange(document.getLineStartOffset(moved.startLine),
      document.getLineEndOffset(moved.endLine - 1));
    PsiElement first = firstNonWhiteElement(file.findElementAt(document.getLineStartOffset(range.startLine)), true);
    while (first != null && first.getParent() != file && first.getParent().getTextRange().getStartOffset() == first.getTextRange().getStartOffset()
           && !first.getParent().getTextRange().intersects(away)) first = first.getParent();
    int end = document.getLineEndOffset(range.endLine - 1);
    PsiElement last = firstNonWhiteElement(file.findElementAt(end > 0 ? end - 1 : end), false);
    while (last != null && last.getParent() != file && last.getParent().getTextRange().getEndOffset() == last.getTextRange().getEndOffset()
           && !last.getParent().getTextRange().intersects(away)) last = last.getParent();
    int startLine = last == null ? range.startLine : Math.min(range.startLine, document.getLineNumber(last.getTextRange().getStartOffset()));
    int endLine = first == null ? range.endLine : Math.max(range.endLine, document.getLineNumber(first.getTextRange().getEndOffset()) + 1);
    return new LineRange(startLine, endLine);
  }

  /** The Move Statement Up/Down action: the first registered mover that claims the caret's line moves it; false when none moves it. */
  public static boolean move(Editor editor, PsiFile file, boolean down) {
    Document document = editor.getDocument();
    MoveInfo info = new MoveInfo();
    info.toMove = getLineRangeFromSelection(editor);
    for (Object o : Extensions.getExtensions(EP_NAME)) {
      StatementUpDownMover mover = (StatementUpDownMover)o;
      if (!mover.checkAvailable(editor, file, info, down)) continue;
      if (info.toMove2 == null || info.toMove2.startLine < 0 || info.toMove2.endLine > document.getLineCount()) return false;
      info.toMove2 = wholeElements(file, document, info.toMove2, info.toMove);
      mover.beforeMove(editor, info, down);
      LineRange upper = down ? info.toMove : info.toMove2;
      LineRange lower = down ? info.toMove2 : info.toMove;
      int start = document.getLineStartOffset(upper.startLine);
      int middle = document.getLineStartOffset(lower.startLine);
      int end = lower.endLine < document.getLineCount() ? document.getLineStartOffset(lower.endLine) : document.getTextLength();
      String text = document.getText();
      String upperText = text.substring(start, middle);
      String lowerText = text.substring(middle, end);
      if (!lowerText.endsWith("\n")) {
        lowerText += "\n";
        upperText = upperText.substring(0, upperText.length() - 1);
      }
      document.deleteString(start, end);
      document.insertString(start, lowerText + upperText);
      int caret = editor.getCaretModel().getOffset();
      editor.getCaretModel().moveToOffset(down ? caret + lowerText.length() : caret - upperText.length());
      return true;
    }
    return false;
  }
}
