// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

/** A language's say in what a reference at the caret targets (go to declaration, find usages); null leaves it to resolving. */
public interface TargetElementEvaluator {
  /** The flag: the target is the referenced element. */
  int REFERENCED_ELEMENT_ACCEPTED = 1;
  /** The flag: the target may be the element whose name is at the caret. */
  int ELEMENT_NAME_ACCEPTED = 2;

  boolean includeSelfInGotoImplementation(PsiElement element);

  PsiElement getElementByReference(PsiReference ref, int flags);
}
