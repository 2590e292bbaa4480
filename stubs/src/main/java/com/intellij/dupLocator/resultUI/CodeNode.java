// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

/** A result node: one occurrence of a duplicate. */
public class CodeNode {
  private final PsiFragment myFragment;

  public CodeNode(PsiFragment fragment) {
    myFragment = fragment;
  }

  public PsiFragment getFragment() {
    return myFragment;
  }

  public VirtualFile getVirtualFile() throws InvalidatedException {
    PsiElement[] elements = myFragment.getElements();
    if (elements.length == 0 || !elements[0].isValid()) throw new InvalidatedException();
    return elements[0].getContainingFile().getVirtualFile();
  }
}
