package com.intellij.psi.css;

import com.intellij.psi.xml.XmlTag;

/** An element name (or '*', or none) with its classes, ids, attributes and pseudo-classes. */
public interface CssSimpleSelector extends CssElement {
  CssSelectorSuffix[] getSelectorSuffixes();

  boolean isUniversalSelector();

  /** The element name, "" when the selector has none, "*" for the universal selector. */
  String getElementName();

  boolean isMatch(XmlTag tag);
}
