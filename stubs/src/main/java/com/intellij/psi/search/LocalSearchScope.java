// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

/** A search limited to one element (such as a file) and what it holds. */
public class LocalSearchScope extends SearchScope {
  private final PsiElement myScope;

  public LocalSearchScope(PsiElement scope) {
    myScope = scope;
  }
}
