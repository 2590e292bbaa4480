package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * Adjacent string literals: "a" "b".
 */
public interface RStrings extends RExpression {
}
