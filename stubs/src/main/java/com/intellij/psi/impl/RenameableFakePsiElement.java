// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** An element made up to take part in a rename, for a place of a file that has no element of its own. */
public abstract class RenameableFakePsiElement implements PsiElement {
  private final PsiFile myFile;

  protected RenameableFakePsiElement(PsiFile file) {
    myFile = file;
  }

  public PsiFile getContainingFile() {
    return myFile;
  }

  public ASTNode getNode() {
    return null;
  }
}
