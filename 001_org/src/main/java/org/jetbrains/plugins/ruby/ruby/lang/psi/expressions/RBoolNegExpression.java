package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

/**
 * A negation: !a, not a.
 */
public interface RBoolNegExpression extends RUnaryExpression {
}
