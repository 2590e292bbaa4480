// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class SourceTreeToPsiMap {
  public static ASTNode psiElementToTree(PsiElement element) {
    return element == null ? null : element.getNode();
  }
}
