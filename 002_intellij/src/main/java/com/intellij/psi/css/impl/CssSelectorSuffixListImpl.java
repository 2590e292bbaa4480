/*
 * Collects the class, id, attribute, pseudo-class and pseudo-element children of a selector suffix
 * list.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

final class CssSelectorSuffixListImpl extends CssElementImpl {
  private static final TokenSet SELECTOR_SUFFIX_FILTER = TokenSet.create(
    new IElementType[]{CssElementTypes.CSS_CLASS, CssElementTypes.CSS_ID_SELECTOR, CssElementTypes.CSS_ATTRIBUTE, CssElementTypes.CSS_PSEUDO_CLASS, CssElementTypes.CSS_PSEUDO_ELEMENT});

  CssSelectorSuffixListImpl() {
    super(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST);
  }

  /**
   * Not cached: each call scans the children again.
   */
  CssSelectorSuffix[] getSelectorSuffixes() {
    return (CssSelectorSuffix[])getChildrenAsPsiElements(SELECTOR_SUFFIX_FILTER, CssSelectorSuffix.class);
  }
}
