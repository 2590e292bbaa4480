/*
 * A quoted string node that adds only visitor dispatch, sending CSS visitors to visitCssString and
 * others to visitElement.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssString;
import org.jetbrains.annotations.NotNull;

final class CssStringImpl extends CssElementImpl implements CssString {
  CssStringImpl() {
    super(CssElementTypes.CSS_STRING);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssString(this);
    else visitor.visitElement(this);
  }
}
