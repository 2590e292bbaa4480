package org.jetbrains.plugins.ruby.ruby.lang.psi.variables;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * A bare name: a local variable, parameter or method call without receiver.
 */
public interface RIdentifier extends RExpression, PsiNamedElement, RPossibleCall {
  @Nullable
  ScopeVariable getScopeVariable();

  boolean isParameter();

  /** Whether it is where a method or block parameter is declared. */
  boolean isParameterDeclaration();

  boolean isBlockParameterDeclaration();

  boolean isRescueParameterDeclaration();

  boolean isLocalVariable();

  /** Whether it is a method call without receiver or arguments. */
  boolean isCall();
}
