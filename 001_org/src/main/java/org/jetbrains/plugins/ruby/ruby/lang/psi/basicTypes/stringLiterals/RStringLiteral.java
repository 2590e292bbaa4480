package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A string literal.
 */
public interface RStringLiteral extends RExpression {
  /** Whether it holds #{...}. */
  boolean hasExpressionSubstitutions();

  /** The text between the quotes. */
  String getContent();
}
