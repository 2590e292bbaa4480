// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public interface PsiElementProcessor<T extends PsiElement> {
  boolean execute(T element);
}
