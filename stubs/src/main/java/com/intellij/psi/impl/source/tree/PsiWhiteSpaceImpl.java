// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

public class PsiWhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(IElementType type, CharSequence text) {
    super(type, text);
  }

  public ASTNode copyElement() {
    return new PsiWhiteSpaceImpl(getElementType(), getChars());
  }

  /** Whitespace is in the language of the element around it. */
  public Language getLanguage() {
    PsiElement parent = getParent();
    return parent != null ? parent.getLanguage() : super.getLanguage();
  }

  public void accept(PsiElementVisitor visitor) {
    visitor.visitWhiteSpace(this);
  }

  public String toString() {
    return "PsiWhiteSpace";
  }
}
