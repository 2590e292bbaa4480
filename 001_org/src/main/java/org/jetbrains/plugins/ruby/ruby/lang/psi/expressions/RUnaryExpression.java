package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A unary expression: -a, !a.
 */
public interface RUnaryExpression extends RExpression {
  /** The operand. */
  RPsiElement getElement();
}
