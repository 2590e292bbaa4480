// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;

public class PsiCommentImpl extends LeafPsiElement implements PsiComment {
  public PsiCommentImpl(IElementType type, CharSequence text) {
    super(type, text);
  }

  public IElementType getTokenType() {
    return getElementType();
  }

  public ASTNode copyElement() {
    return new PsiCommentImpl(getElementType(), getChars());
  }

  public void accept(PsiElementVisitor visitor) {
    visitor.visitComment(this);
  }

  public String toString() {
    return "PsiComment(" + getElementType() + ")";
  }
}
