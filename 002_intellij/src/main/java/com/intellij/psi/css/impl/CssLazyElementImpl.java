package com.intellij.psi.css.impl;

import com.intellij.psi.tree.IElementType;

/**
 * A CSS node that can stand for text not parsed yet (the content of a style tag or attribute).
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
