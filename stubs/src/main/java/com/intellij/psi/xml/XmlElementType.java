// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.impl.source.xml.HtmlFileElementType;
import com.intellij.psi.tree.IElementType;

/** The nodes of markup (and, inherited, its tokens). */
public interface XmlElementType extends XmlTokenType {
  IElementType HTML_FILE = new HtmlFileElementType("HTML_FILE", HTMLLanguage.INSTANCE);
  IElementType XML_DOCUMENT = new IElementType("XML_DOCUMENT", Language.ANY);
  IElementType XML_TAG = new IElementType("XML_TAG", Language.ANY);
  IElementType XML_ATTRIBUTE = new IElementType("XML_ATTRIBUTE", Language.ANY);
  IElementType XML_ATTRIBUTE_VALUE = new IElementType("XML_ATTRIBUTE_VALUE", Language.ANY);
  IElementType XML_COMMENT = new IElementType("XML_COMMENT", Language.ANY);
}
