// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;

public class XmlDocumentImpl extends XmlElementImpl implements XmlDocument {
  public XmlDocumentImpl() {
    super(XmlElementType.XML_DOCUMENT);
  }

  protected com.intellij.psi.impl.source.tree.CompositeElement createEmptyCopy() {
    return new XmlDocumentImpl();
  }

  public XmlTag getRootTag() {
    return PsiTreeUtil.getChildOfType(this, XmlTag.class);
  }
}
