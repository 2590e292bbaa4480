// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

/** Says which elements a search for the element's usages looks for. */
public class FindUsagesHandler {
  private final PsiElement myPsiElement;

  protected FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public final PsiElement getPsiElement() {
    return myPsiElement;
  }

  /** The elements whose references are the usages: the element itself. */
  public PsiElement[] getPrimaryElements() {
    return new PsiElement[]{myPsiElement};
  }
}
