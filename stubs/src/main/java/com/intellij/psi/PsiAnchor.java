// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** A handle on a PSI element that gives the element back while it is valid. */
public class PsiAnchor {
  private final PsiElement myElement;

  private PsiAnchor(PsiElement element) {
    myElement = element;
  }

  public static PsiAnchor create(PsiElement element) {
    return new PsiAnchor(element);
  }

  public PsiElement retrieve() {
    return myElement.isValid() ? myElement : null;
  }
}
