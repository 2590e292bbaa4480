package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

import java.util.Collection;

/**
 * A variable of a scope: a local variable, a method parameter or a field, with the elements that
 * declare it.
 */
public interface ScopeVariable {
  @NotNull
  String getName();

  @NotNull
  Collection<RPsiElement> getDeclarations();

  Type getType();

  RPsiElement getScope();
}
