// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

/** A PSI tree as text: one element a line, indented by depth, leaves with their text. */
public class DebugUtil {
  public static String psiToString(PsiElement root, boolean skipWhitespaces) {
    StringBuilder result = new StringBuilder();
    append(result, root, 0, skipWhitespaces);
    return result.toString();
  }

  private static void append(StringBuilder result, PsiElement element, int depth, boolean skipWhitespaces) {
    if (skipWhitespaces && element instanceof PsiWhiteSpace) return;
    result.append("  ".repeat(depth)).append(element);
    PsiElement child = element.getFirstChild();
    if (child == null) result.append("('").append(element.getText().replace("\n", "\\n")).append("')");
    result.append('\n');
    for (; child != null; child = child.getNextSibling()) append(result, child, depth + 1, skipWhitespaces);
  }
}
