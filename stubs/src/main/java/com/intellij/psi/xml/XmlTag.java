// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

/** A markup tag. */
public interface XmlTag extends XmlTagChild {
  String getName();

  String getLocalName();

  String getNamespace();

  /** The attribute's value, or null when the tag has no such attribute. */
  String getAttributeValue(String name);

  String getAttributeValue(String name, String namespace);

  XmlAttribute getAttribute(String name);

  XmlAttribute getAttribute(String name, String namespace);

  XmlAttribute[] getAttributes();

  /** Sets the attribute's value, adding the attribute when the tag has none of that name. */
  XmlAttribute setAttribute(String name, String value);

  XmlTag[] getSubTags();

  XmlTag[] findSubTags(String name);

  XmlTagValue getValue();
}
