package org.jetbrains.plugins.ruby.ruby.codeInsight.usages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A parameter's declaration: it gives the parameter its value within a scope.
 */
public interface ParameterAccess extends WriteAccess {
  @NotNull
  RPsiElement getScope();
}
