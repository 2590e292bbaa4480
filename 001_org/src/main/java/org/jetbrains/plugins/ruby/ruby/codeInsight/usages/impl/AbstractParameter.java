/*
 * The shared base of parameter declaration accesses: the element, its declaring argument and the
 * scope where it is visible.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;

/**
 * The declaration of a parameter: the element, the argument that declares it and its scope.
 */
public abstract class AbstractParameter extends AccessImpl implements ParameterAccess {
  /**
   * Null for rescue variables, which UsageAnalyzer builds with no argument.
   */
  private final RArgument myArgument;
  /**
   * For a lambda parameter this is the lambda; for a rescue variable, the rescue block.
   */
  private final RPsiElement myScope;

  protected AbstractParameter(RPsiElement element, RArgument argument, RPsiElement scope) {
    super(element);
    myArgument = argument;
    myScope = scope;
  }

  public RArgument getArgument() {
    return myArgument;
  }

  @NotNull
  public RPsiElement getScope() {
    return myScope;
  }
}
