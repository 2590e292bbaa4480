// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

public class XmlTokenImpl extends LeafPsiElement implements XmlToken {
  public XmlTokenImpl(IElementType type, CharSequence text) {
    super(type, text);
  }

  public IElementType getTokenType() {
    return getElementType();
  }

  public boolean processElements(PsiElementProcessor processor, PsiElement place) {
    return processor.execute(this);
  }

  public ASTNode copyElement() {
    return new XmlTokenImpl(getElementType(), getChars());
  }

  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlToken(this);
    else visitor.visitElement(this);
  }
}
