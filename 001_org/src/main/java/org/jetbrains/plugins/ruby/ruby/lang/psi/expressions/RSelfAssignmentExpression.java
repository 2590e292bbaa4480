package org.jetbrains.plugins.ruby.ruby.lang.psi.expressions;

/**
 * An assignment with an operator: a += b.
 */
public interface RSelfAssignmentExpression extends RAssignmentExpression {
}
