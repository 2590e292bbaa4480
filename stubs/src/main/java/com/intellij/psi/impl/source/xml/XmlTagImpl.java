// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;

import java.util.ArrayList;
import java.util.List;

/** A markup tag; names of tags and attributes match in any case (HTML). */
public class XmlTagImpl extends XmlElementImpl implements XmlTag {
  public XmlTagImpl() {
    super(XmlElementType.XML_TAG);
  }

  protected com.intellij.psi.impl.source.tree.CompositeElement createEmptyCopy() {
    return new XmlTagImpl();
  }

  public String getName() {
    return findChildByType(XmlElementType.XML_TAG_NAME).getText();
  }

  public String getLocalName() {
    String name = getName();
    return name.substring(name.indexOf(':') + 1);
  }

  /**
   * Always empty in this stub, and the namespace arguments of the two-argument getAttribute and
   * getAttributeValue are ignored; the platform resolves the tag's namespace and matches
   * attributes by namespace as well as name.
   */
  public String getNamespace() {
    return "";
  }

  public String getAttributeValue(String name) {
    XmlAttribute attribute = getAttribute(name);
    return attribute == null ? null : attribute.getValue();
  }

  public String getAttributeValue(String name, String namespace) {
    return getAttributeValue(name);
  }

  public XmlAttribute getAttribute(String name) {
    for (XmlAttribute attribute : getAttributes()) {
      if (attribute.getName().equalsIgnoreCase(name)) return attribute;
    }
    return null;
  }

  public XmlAttribute getAttribute(String name, String namespace) {
    return getAttribute(name);
  }

  public XmlAttribute[] getAttributes() {
    return children(XmlAttribute.class).toArray(new XmlAttribute[0]);
  }

  /**
   * A null value throws here when value.replace is called, whereas the platform's setAttribute
   * removes the attribute when given null.
   */
  public XmlAttribute setAttribute(String name, String value) {
    String text = "<x " + name + "=\"" + value.replace("\"", "&quot;") + "\"/>";
    XmlTag made = ((com.intellij.psi.xml.XmlFile)com.intellij.psi.PsiFileFactory.getInstance(getProject()).createFileFromText("attribute.html", text))
      .getDocument().getRootTag();
    XmlAttribute attribute = made.getAttributes()[0];
    XmlAttribute old = getAttribute(name);
    if (old != null) return (XmlAttribute)old.replace(attribute);
    XmlAttribute[] attributes = getAttributes();
    com.intellij.lang.ASTNode anchor = attributes.length > 0 ? attributes[attributes.length - 1].getNode() : getNode().findChildByType(XmlElementType.XML_TAG_NAME);
    getNode().addChild(attribute.getNode(), anchor.getTreeNext());
    getNode().addChild(com.intellij.lang.ASTFactory.leaf(com.intellij.psi.TokenType.WHITE_SPACE, " "), anchor.getTreeNext());
    return attribute;
  }

  public XmlTag[] getSubTags() {
    return children(XmlTag.class).toArray(new XmlTag[0]);
  }

  public XmlTag[] findSubTags(String name) {
    List<XmlTag> result = new ArrayList<>();
    for (XmlTag tag : getSubTags()) {
      if (tag.getName().equalsIgnoreCase(name)) result.add(tag);
    }
    return result.toArray(new XmlTag[0]);
  }

  public XmlTagValue getValue() {
    return new XmlTagValue() {
      public XmlTagChild[] getChildren() {
        return children(XmlTagChild.class).toArray(new XmlTagChild[0]);
      }

      public String getText() {
        StringBuilder sb = new StringBuilder();
        for (XmlTagChild child : getChildren()) sb.append(child.getText());
        return sb.toString();
      }

      public com.intellij.openapi.util.TextRange getTextRange() {
        com.intellij.lang.ASTNode startEnd = getNode().findChildByType(com.intellij.psi.xml.XmlTokenType.XML_TAG_END);
        com.intellij.lang.ASTNode endTag = getNode().findChildByType(com.intellij.psi.xml.XmlTokenType.XML_END_TAG_START);
        int start = startEnd == null ? XmlTagImpl.this.getTextRange().getEndOffset() : startEnd.getTextRange().getEndOffset();
        return new com.intellij.openapi.util.TextRange(start, endTag == null ? start : endTag.getTextRange().getStartOffset());
      }
    };
  }

  private <T> List<T> children(Class<T> type) {
    List<T> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (type.isInstance(child)) result.add(type.cast(child));
    }
    return result;
  }

  public XmlTag getParentTag() {
    PsiElement parent = getParent();
    return parent instanceof XmlTag ? (XmlTag)parent : null;
  }

  public XmlTagChild getNextSiblingInTag() {
    PsiElement next = getNextSibling();
    return next instanceof XmlTagChild ? (XmlTagChild)next : null;
  }

  public XmlTagChild getPrevSiblingInTag() {
    PsiElement prev = getPrevSibling();
    return prev instanceof XmlTagChild ? (XmlTagChild)prev : null;
  }

  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor)visitor).visitXmlTag(this);
    else visitor.visitElement(this);
  }
}
