/*
 * Holds an access to a Ruby PSI element together with a second PSI element that serves as its
 * scope, as used by the Ruby 1.9 block-call local variable analysis.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AccessImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.BlockCallLocalVariableAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class BlockCallLocalVariableAccessImpl extends AccessImpl implements BlockCallLocalVariableAccess {
  /**
   * Set once in the constructor and handed back unchanged by getScope.
   */
  private final RPsiElement scope;

  public BlockCallLocalVariableAccessImpl(final RPsiElement element, final RPsiElement _scope) {
    super(element);
    scope = _scope;
  }

  @NotNull
  public RPsiElement getScope() {
    return scope;
  }
}
