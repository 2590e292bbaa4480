package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;

/** A suffix of a simple selector that can be tested on a tag. */
abstract class CssSelectorSuffixImpl extends CssElementImpl implements CssSelectorSuffix {
  CssSelectorSuffixImpl(IElementType type) {
    super(type);
  }

  abstract boolean isMatch(XmlTag tag);
}
