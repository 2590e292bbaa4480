// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.util;

import com.intellij.psi.PsiElement;

/** A run of sibling elements found as (part of) a duplicate. */
public class PsiFragment {
  private final PsiElement[] myElements;

  public PsiFragment(PsiElement... elements) {
    myElements = elements;
  }

  public PsiElement[] getElements() {
    return myElements;
  }
}
