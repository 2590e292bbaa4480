package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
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

  /** Whether the property sets others (background, border, margin ...). */
  boolean isShorthandProperty();

  /** The properties that the shorthand sets, nested ones and sides included (border: border-width, border-top-width ...). */
  String[] expandShorthandProperty();

  /** The terms of the value that set one of those properties; the whole value where no term does. */
  PsiElement[] getShorthandPsiValue(String propertyName);
}
