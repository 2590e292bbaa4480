/*
 * Returns the address in a url(...) node: its unquoted URL child as written, or else its string
 * child minus the first and last characters.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssUri;

/** url( string-or-url ). */
final class CssUriImpl extends CssElementImpl implements CssUri {
  CssUriImpl() {
    super(CssElementTypes.CSS_URI);
  }

  /** The address, without quotes. */
  String getValue() {
    ASTNode value = findChildByType(CssElementTypes.CSS_URL);
    if (value == null) value = findChildByType(CssElementTypes.CSS_STRING);
    if (value == null) return "";
    final String text = value.getText().trim();
    // Math.max(1, ...) turns a lone quote into "" instead of a negative end.
    return value.getElementType() == CssElementTypes.CSS_STRING ? text.substring(1, Math.max(1, text.length() - 1)) : text;
  }
}
