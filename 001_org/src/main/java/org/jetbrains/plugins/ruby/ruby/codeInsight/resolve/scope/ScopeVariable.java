package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

/**
 * A local variable of a scope.
 */
public interface ScopeVariable {
  String getName();
}
