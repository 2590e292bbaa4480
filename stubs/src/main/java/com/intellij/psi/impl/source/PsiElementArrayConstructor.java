// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;

/** Makes arrays of a PSI element type. */
public interface PsiElementArrayConstructor<T extends PsiElement> {
  PsiElementArrayConstructor<PsiElement> PSI_ELEMENT_ARRAY_CONSTRUCTOR = n -> n == 0 ? PsiElement.EMPTY_ARRAY : new PsiElement[n];

  T[] newPsiElementArray(int length);
}
