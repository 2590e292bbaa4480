// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.util.CharTable;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/** A token that is its own PSI element. */
public class LeafPsiElement extends LeafElement implements PsiElement {
  public LeafPsiElement(IElementType type, CharSequence text) {
    super(type, text);
  }

  public LeafPsiElement(IElementType type, CharSequence buffer, int start, int end, CharTable table) {
    this(type, buffer.subSequence(start, end));
  }

  public ASTNode getNode() {
    return this;
  }

  public ASTNode copyElement() {
    return new LeafPsiElement(getElementType(), getChars());
  }

  public String getText() {
    return super.getText();
  }

  public String toString() {
    return "PsiElement(" + getElementType() + ")";
  }
}
