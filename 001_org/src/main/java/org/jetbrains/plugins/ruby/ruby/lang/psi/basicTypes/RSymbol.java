package org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes;

import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A symbol literal: :a.
 */
public interface RSymbol extends RExpression {
  String getValue();

}
