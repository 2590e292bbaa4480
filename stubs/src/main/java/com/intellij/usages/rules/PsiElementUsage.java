// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages.rules;

import com.intellij.psi.PsiElement;
import com.intellij.usages.Usage;

/** A usage at a PSI element. */
public interface PsiElementUsage extends Usage {
  PsiElement getElement();
}
