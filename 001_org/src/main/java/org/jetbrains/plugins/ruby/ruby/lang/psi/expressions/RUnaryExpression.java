package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

/**
 * A unary expression: -a, !a.
 */
public interface RUnaryExpression extends RExpression {
}
