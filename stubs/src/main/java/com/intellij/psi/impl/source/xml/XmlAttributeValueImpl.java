// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;

import java.util.List;

/** An attribute value; style values hold the style language's declaration block. Nothing is injected otherwise. */
public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue, PsiLanguageInjectionHost {
  public XmlAttributeValueImpl() {
    super(XmlElementType.XML_ATTRIBUTE_VALUE);
  }

  protected com.intellij.psi.impl.source.tree.CompositeElement createEmptyCopy() {
    return new XmlAttributeValueImpl();
  }

  /** The value without its quotes. */
  public String getValue() {
    StringBuilder value = new StringBuilder();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      IElementType type = child.getElementType();
      if (type != XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER && type != XmlElementType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
        value.append(child.getText());
      }
    }
    return value.toString();
  }

  public void processInjectedPsi(InjectedPsiVisitor visitor) {
  }

  public List<Pair<PsiElement, TextRange>> getInjectedPsi() {
    return null;
  }

  /** The value's text is the injected text, character for character. */
  public LiteralTextEscaper<XmlAttributeValueImpl> createLiteralTextEscaper() {
    return new LiteralTextEscaper<XmlAttributeValueImpl>(this) {
      public boolean decode(TextRange rangeInsideHost, StringBuilder outChars) {
        outChars.append(rangeInsideHost.substring(myHost.getText()));
        return true;
      }

      public int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost) {
        return rangeInsideHost.getStartOffset() + offsetInDecoded;
      }

      public boolean isOneLine() {
        return true;
      }
    };
  }
}
