/*
 * Declares the symbol literal PSI type, a named expression with a string value and a content
 * element marked never null.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A symbol literal: :a.
 */
public interface RSymbol extends RExpression, PsiNamedElement {
  String getValue();


  @NotNull
  PsiElement getContent();
}
