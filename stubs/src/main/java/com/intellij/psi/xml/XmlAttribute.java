// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

/** name="value" in a tag. */
public interface XmlAttribute extends XmlElement {
  String getName();

  /** The tag the attribute is in. */
  XmlTag getParent();

  String getValue();

  XmlAttributeValue getValueElement();
}
