package com.intellij.psi.css.impl;

import com.intellij.psi.tree.IElementType;

/**
 * The node of a CSS text that markup can hold (the content of a style tag or attribute). Its type
 * parses such text into a whole node at once, so the buffer of unparsed text is not kept.
 * updateModificationStamp marks its cache as built for the present text.
 */
class CssLazyElementImpl extends CssElementImpl {
  CssLazyElementImpl(IElementType type, CharSequence buffer) {
    super(type);
  }

  protected void updateModificationStamp() {
    myCached = true;
  }
}
