// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

/** One usage: an element and the range of it that is the usage. */
public class UsageInfo {
  private final PsiElement myElement;
  private final int myStart;
  private final int myEnd;
  private PsiReference myReference;

  public UsageInfo(PsiElement element, int startOffset, int endOffset, boolean isNonCodeUsage) {
    myElement = element;
    myStart = startOffset;
    myEnd = endOffset;
  }

  public UsageInfo(PsiReference reference) {
    this(reference.getElement(), reference.getRangeInElement().getStartOffset(), reference.getRangeInElement().getEndOffset(), false);
    myReference = reference;
  }

  /** The reference of a usage found as one, else null. */
  public PsiReference getReference() {
    return myReference;
  }

  public com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return myElement.getContainingFile().getVirtualFile();
  }

  public PsiElement getElement() {
    return myElement;
  }
}
