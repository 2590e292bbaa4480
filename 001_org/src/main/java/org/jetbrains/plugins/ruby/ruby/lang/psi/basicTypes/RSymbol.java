package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import org.jetbrains.annotations.NotNull;
import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A symbol literal: :a.
 */
public interface RSymbol extends RExpression {
  String getValue();


  @NotNull
  PsiElement getContent();
}
