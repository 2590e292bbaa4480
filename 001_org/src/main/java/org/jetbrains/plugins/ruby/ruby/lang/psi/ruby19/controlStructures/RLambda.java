/*
 * Gives access to the two parts of a lambda literal: its parameter list and its body.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A lambda: ->(a) { ... } (Ruby 1.9).
 */
public interface RLambda extends RExpression {
  RArgumentList getArgumentList();

  
  RCompoundStatement getCompoundStatement();

}
