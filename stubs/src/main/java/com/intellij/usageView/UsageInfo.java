// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

/** One usage: an element and the range of it that is the usage. */
public class UsageInfo {
  private final PsiElement myElement;
  private final int myStart;
  private final int myEnd;

  public UsageInfo(PsiElement element, int startOffset, int endOffset, boolean isNonCodeUsage) {
    myElement = element;
    myStart = startOffset;
    myEnd = endOffset;
  }

  public UsageInfo(PsiReference reference) {
    this(reference.getElement(), reference.getRangeInElement().getStartOffset(), reference.getRangeInElement().getEndOffset(), false);
  }

  public PsiElement getElement() {
    return myElement;
  }
}
