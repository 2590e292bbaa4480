// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeInsightUtilBase {
  /**
   * Runs the postponed formatting of what was added: the element and the white space around it are reformatted by its
   * language's formatter; returns the element of its kind that then starts where it did (a changed file is parsed anew).
   */
  public static <T extends PsiElement> T forcePsiPostprocessAndRestoreElement(T element) {
    PsiFile file = element.getContainingFile();
    String text = file.getText();
    int start = element.getTextRange().getStartOffset(), end = element.getTextRange().getEndOffset();
    while (start > 0 && Character.isWhitespace(text.charAt(start - 1))) start--;
    while (end < text.length() && Character.isWhitespace(text.charAt(end))) end++;
    com.intellij.psi.codeStyle.CodeStyleManager.getInstance(file.getProject()).reformatText(file, start, end);
    if (element.getContainingFile() == file) return element;
    for (text = file.getText(); start < text.length() && Character.isWhitespace(text.charAt(start)); ) start++;
    return (T)com.intellij.psi.util.PsiTreeUtil.getParentOfType(file.findElementAt(start), element.getClass(), false);
  }

  /** Whether the file may be changed: it is writable. */
  public static boolean prepareFileForWrite(PsiFile file) {
    return file.isWritable();
  }
}
