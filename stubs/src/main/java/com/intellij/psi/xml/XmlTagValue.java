// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

/** The content of a tag: its text, tags and other children. */
public interface XmlTagValue {
  XmlTagChild[] getChildren();

  String getText();
}
