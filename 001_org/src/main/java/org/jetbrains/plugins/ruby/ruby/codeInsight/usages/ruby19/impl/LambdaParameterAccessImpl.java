/*
 * A lambda parameter declaration that UsageAnalyzer builds when the declaring argument's
 * grandparent is an RLambda.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AbstractParameter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby19.LambdaParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;

/**
 * A lambda parameter's declaration, ->(a): the lambda is its scope.
 */
public class LambdaParameterAccessImpl extends AbstractParameter implements LambdaParameterAccess {
  /**
   * The lambda is passed to AbstractParameter as the scope, so getScope returns it.
   */
  public LambdaParameterAccessImpl(RPsiElement element, RArgument argument, RPsiElement lambda) {
    super(element, argument, lambda);
  }
}
