/*
 * Unwraps parentheses, and callers must handle a null inner expression.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * An expression in parentheses.
 */
public interface RGroupedExpression extends RExpression {
  @Nullable
  RPsiElement getExpression();

}
