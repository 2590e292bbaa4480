package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/** Selectors and a declaration block. */
public interface CssRuleset extends CssElement {
  CssSelectorList getSelectorList();

  @Nullable
  CssBlock getBlock();
}
