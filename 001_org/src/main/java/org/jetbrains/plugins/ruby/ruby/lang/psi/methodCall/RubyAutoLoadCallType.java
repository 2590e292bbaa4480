package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;

/**
 * autoload :Name, 'file': its arguments are evaluated like those of require.
 */
public class RubyAutoLoadCallType extends RubyEvalCallType {
  public RubyAutoLoadCallType(@NonNls final String name) {
    super(name, true);
  }
}
