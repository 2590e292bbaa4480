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

  /** The fragment as a usage of its file, or null when it has no valid element. */
  public com.intellij.usageView.UsageInfo getUsageInfo() {
    if (myElements.length == 0 || !myElements[0].isValid()) return null;
    return new com.intellij.usageView.UsageInfo(myElements[0], 0, myElements[myElements.length - 1].getTextRange().getEndOffset() - myElements[0].getTextRange().getStartOffset(), false);
  }
}
