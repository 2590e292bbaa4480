// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

/** Something that can stand inside a tag: text, a tag, a stylesheet. */
public interface XmlTagChild extends XmlElement {
  XmlTag getParentTag();

  XmlTagChild getNextSiblingInTag();

  XmlTagChild getPrevSiblingInTag();
}
