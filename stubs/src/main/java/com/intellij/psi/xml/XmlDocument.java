// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

/** The content of a markup file. */
public interface XmlDocument extends XmlElement {
  XmlTag getRootTag();
}
