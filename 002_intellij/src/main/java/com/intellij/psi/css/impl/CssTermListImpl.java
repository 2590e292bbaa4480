/*
 * The value of a declaration, as returned by CssDeclarationImpl.getValue; it adds no behavior.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermList;

final class CssTermListImpl extends CssElementImpl implements CssTermList {
  CssTermListImpl() {
    super(CssElementTypes.CSS_TERM_LIST);
  }
}
