// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Points at a PSI element; getElement gives it while it is still valid, else null. */
public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
