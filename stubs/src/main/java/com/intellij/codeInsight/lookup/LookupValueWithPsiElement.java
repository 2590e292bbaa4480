// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;

/** A completion value that stands for a PSI element. */
public interface LookupValueWithPsiElement {
  PsiElement getElement();
}
