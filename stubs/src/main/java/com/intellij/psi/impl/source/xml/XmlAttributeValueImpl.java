// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;

public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue {
  public XmlAttributeValueImpl() {
    super(XmlElementType.XML_ATTRIBUTE_VALUE);
  }

  protected com.intellij.psi.impl.source.tree.CompositeElement createEmptyCopy() {
    return new XmlAttributeValueImpl();
  }

  /** The value without its quotes. */
  public String getValue() {
    ASTNode token = findChildByType(XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN);
    return token == null ? "" : token.getText();
  }
}
