/*
 * Turns an if or unless condition into a Condition, peeling off parentheses first. Only a call of
 * kind_of? or is_a? on a plain identifier gives a result, a KindOfCondition holding the
 * identifier's text and the call's argument list. Every other shape gives null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.condition;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

import java.util.List;

/**
 * Tells what a condition tests: for now the kind of a variable, as in x.kind_of?(String) or
 * x.is_a?(String).
 */
public class ConditionAnalyzer {
  private ConditionAnalyzer() {
  }

  @Nullable
  public static Condition create(@Nullable PsiElement condition) {
    while (condition instanceof RGroupedExpression) condition = ((RGroupedExpression)condition).getExpression();
    // After the unwrapping, ((x.is_a?(String))) is treated the same as x.is_a?(String).
    if (!(condition instanceof RCall)) return null;
    final RCall call = (RCall)condition;
    if (!(call.getPsiCommand() instanceof RReference)) return null;
    final RReference command = (RReference)call.getPsiCommand();
    final RPsiElement receiver = command.getReceiver();
    final RPsiElement method = command.getValue();
    // A receiver that is not an RIdentifier, or a reference with no method name, gives null.
    if (!(receiver instanceof RIdentifier) || method == null) return null;
    final String name = method.getText();
    if (!"kind_of?".equals(name) && !"is_a?".equals(name)) return null;
    // The receiver is kept by its text, so callers match it against variables by name.
    final String variable = receiver.getText();
    final List<RPsiElement> args = call.getArguments();
    return new KindOfCondition() {
      public String getReciever() {
        return variable;
      }

      public List<RPsiElement> getArgs() {
        return args;
      }
    };
  }
}
