package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A float literal.
 */
public interface RFloatConstant extends RExpression {
}
