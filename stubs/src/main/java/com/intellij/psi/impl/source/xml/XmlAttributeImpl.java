// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;

public class XmlAttributeImpl extends XmlElementImpl implements XmlAttribute {
  public XmlAttributeImpl() {
    super(XmlElementType.XML_ATTRIBUTE);
  }

  protected com.intellij.psi.impl.source.tree.CompositeElement createEmptyCopy() {
    return new XmlAttributeImpl();
  }

  public String getName() {
    return findChildByType(XmlElementType.XML_NAME).getText();
  }

  public XmlTag getParent() {
    return getTreeParent() != null && getTreeParent().getPsi() instanceof XmlTag ? (XmlTag)getTreeParent().getPsi() : null;
  }

  public XmlAttributeValue getValueElement() {
    return (XmlAttributeValue)findPsiChildByType(XmlElementType.XML_ATTRIBUTE_VALUE);
  }

  public String getValue() {
    XmlAttributeValue value = getValueElement();
    return value == null ? null : value.getValue();
  }

  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlAttribute(this);
    else visitor.visitElement(this);
  }
}
