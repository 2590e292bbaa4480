// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

/** The quoted value of an attribute. */
public interface XmlAttributeValue extends XmlElement {
  String getValue();
}
