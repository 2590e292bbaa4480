/*
 * The node holding @import rules; getImports gives its direct CSS_IMPORT children as a CssImport
 * array, in order.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssImport;
import com.intellij.psi.tree.TokenSet;

final class CssImportListImpl extends CssElementImpl {
  private static final TokenSet IMPORTS = TokenSet.create(CssElementTypes.CSS_IMPORT);

  CssImportListImpl() {
    super(CssElementTypes.CSS_IMPORT_LIST);
  }

  CssImport[] getImports() {
    return (CssImport[])getChildrenAsPsiElements(IMPORTS, CssImport.class);
  }
}
