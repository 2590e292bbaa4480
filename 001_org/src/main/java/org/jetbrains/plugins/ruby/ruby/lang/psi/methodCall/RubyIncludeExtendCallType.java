package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;

/**
 * include and extend: the symbol builder links the named modules (SymbolBuilder.processCall), so
 * the type only marks the command as persistent.
 */
public class RubyIncludeExtendCallType extends RubyCallType {
  public RubyIncludeExtendCallType(@NonNls final String name) {
    super(name, true);
  }
}
