package org.jetbrains.plugins.ruby.ruby.lang.psi.iterators;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A call with a block: foo { ... } or foo do ... end.
 */
public interface RBlockCall extends RExpression, RPossibleCall {
  /** The call the block is given to. */
  RPossibleCall getCall();

  RCodeBlock getBlock();

  String getPossibleCommand();
}
