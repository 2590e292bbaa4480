/*
 * The PSI element of a declaration block. It keeps no state of its own and gives its direct
 * CSS_DECLARATION children in source order.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.tree.TokenSet;

/** A declaration block, also the whole content of a style="" attribute. */
final class CssBlockImpl extends CssLazyElementImpl implements CssBlock {
  private static final TokenSet DECLARATIONS = TokenSet.create(CssElementTypes.CSS_DECLARATION);

  CssBlockImpl(CharSequence buffer) {
    super(CssElementTypes.CSS_DECLARATION_BLOCK, buffer);
  }

  /**
   * A block with no declarations gives an empty array, not null.
   */
  public CssDeclaration[] getDeclarations() {
    return (CssDeclaration[])getChildrenAsPsiElements(DECLARATIONS, CssDeclaration.class);
  }
}
