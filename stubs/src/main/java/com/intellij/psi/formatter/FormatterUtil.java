// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;

public class FormatterUtil {
  public static boolean containsWhiteSpacesOnly(ASTNode node) {
    return node != null && node.getText().trim().isEmpty();
  }
}
