package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A control structure: if, while, case, begin, ...
 */
public interface RControlStructureStatement extends RExpression {
}
