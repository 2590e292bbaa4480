package com.intellij.psi.css;

import com.intellij.psi.PsiElement;

/** What is known of one property: its canonical name, its keyword values. */
public interface CssPropertyDescriptor {
  String toCannonicalName(String propertyName);

  /** For a shorthand, the properties it sets (positioned ones such as margin-top aside); else null. */
  String[] getRefNames();

  /** The elements that define the property, for navigation; none when it has no definition in a file. */
  PsiElement[] getDeclarations(CssDeclaration declaration);

  /** Whether the identifier value is one the property takes. */
  boolean isValidValue(PsiElement value);

  /** The keyword values, for completion. */
  Object[] getVariants(PsiElement context);
}
