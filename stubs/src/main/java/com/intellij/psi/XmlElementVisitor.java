// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;

/** Visits XML elements. */
public class XmlElementVisitor extends PsiElementVisitor {
  public void visitXmlToken(XmlToken token) {
    visitElement(token);
  }

  public void visitXmlTag(XmlTag tag) {
    visitElement(tag);
  }

  public void visitXmlAttribute(XmlAttribute attribute) {
    visitElement(attribute);
  }
}
