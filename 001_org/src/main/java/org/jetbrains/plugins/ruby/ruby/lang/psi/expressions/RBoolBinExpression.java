package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

/**
 * A boolean binary expression: a && b, a or b.
 */
public interface RBoolBinExpression extends RBinaryExpression {
}
