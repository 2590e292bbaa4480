/*
 * A value term, whose kind is never null.
 */
package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

public interface CssTerm extends CssElement {
  @NotNull
  CssTermType getTermType();
}
