package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * An integer literal.
 */
public interface RIntegerConstant extends RExpression {
}
