// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.extapi.psi;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

/** A PSI element whose tree operations go through its syntax node. */
public abstract class ASTDelegatePsiElement extends UserDataHolderBase implements PsiElement {
  /** The tree under the element has changed; elements that keep what they read from it override this. */
  public void subtreeChanged() {
  }
}
