package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

/**
 * A binary expression: a + b.
 */
public interface RBinaryExpression extends RExpression {
}
