package com.intellij.psi.css;

import org.jetbrains.annotations.Nullable;

/** property ':' value ['!important']. */
public interface CssDeclaration extends CssElement {
  /** The property name as written, a leading '*' or '-' included. */
  String getPropertyName();

  /** The descriptor of a known property, or null. */
  @Nullable
  CssPropertyDescriptor getDescriptor();

  @Nullable
  CssTermList getValue();
}
