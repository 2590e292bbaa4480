// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

/** The content of a tag: its text, tags and other children. */
public interface XmlTagValue {
  XmlTagChild[] getChildren();

  String getText();

  /** Where the content is in the file: between the end of the start tag and the end tag (empty at the start tag's end when there is none). */
  com.intellij.openapi.util.TextRange getTextRange();
}
