// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

/** Prints PSI trees, one element a line, indented by depth; leaves with their text. */
public class DebugUtil {
  public static String psiToString(PsiElement element, boolean skipWhitespaces) {
    StringBuilder sb = new StringBuilder();
    psiToString(element, skipWhitespaces, 0, sb);
    return sb.toString();
  }

  private static void psiToString(PsiElement element, boolean skipWhitespaces, int depth, StringBuilder sb) {
    if (skipWhitespaces && element instanceof PsiWhiteSpace) return;
    for (int i = 0; i < depth; i++) sb.append("  ");
    sb.append(element);
    PsiElement child = element.getFirstChild();
    if (child == null) sb.append("('").append(element.getText().replace("\n", "\\n")).append("')");
    sb.append('\n');
    for (; child != null; child = child.getNextSibling()) psiToString(child, skipWhitespaces, depth + 1, sb);
  }
}
