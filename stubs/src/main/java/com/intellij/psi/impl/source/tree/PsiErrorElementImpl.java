// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;

/** A syntax error: holds the tokens the parser could not place and the message. */
public class PsiErrorElementImpl extends CompositeElement implements PsiErrorElement {
  private final String myErrorDescription;

  public PsiErrorElementImpl(String errorDescription) {
    super(TokenType.ERROR_ELEMENT);
    myErrorDescription = errorDescription;
  }

  public String getErrorDescription() {
    return myErrorDescription;
  }

  public ASTNode getNode() {
    return this;
  }

  public String getText() {
    return super.getText();
  }

  protected CompositeElement createEmptyCopy() {
    return new PsiErrorElementImpl(myErrorDescription);
  }

  public void accept(PsiElementVisitor visitor) {
    visitor.visitErrorElement(this);
  }

  public String toString() {
    return "PsiErrorElement:" + myErrorDescription;
  }
}
