package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A method call: a.b(c), b c.
 */
public interface RCall extends RExpression, RPossibleCall, RAbstractCall, RPsiStructureElement {
}
