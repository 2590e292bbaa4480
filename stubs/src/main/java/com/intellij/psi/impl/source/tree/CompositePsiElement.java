// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/** A node with children that is its own PSI element; navigating to it opens its file at its offset. */
public class CompositePsiElement extends CompositeElement implements PsiElement, com.intellij.pom.Navigatable {
  protected CompositePsiElement(IElementType type) {
    super(type);
  }

  public ASTNode getNode() {
    return this;
  }

  public String getText() {
    return super.getText();
  }

  public void navigate(boolean requestFocus) {
    new com.intellij.openapi.fileEditor.OpenFileDescriptor(getProject(), getContainingFile().getVirtualFile(), getTextOffset()).navigate(requestFocus);
  }

  protected PsiElement findPsiChildByType(IElementType type) {
    ASTNode child = findChildByType(type);
    return child == null ? null : child.getPsi();
  }
}
