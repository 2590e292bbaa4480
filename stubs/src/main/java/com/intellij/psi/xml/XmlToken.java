// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

/** A leaf of an XML tree (also the leaves of CSS in markup). */
public interface XmlToken extends XmlElement {
  IElementType getTokenType();
}
