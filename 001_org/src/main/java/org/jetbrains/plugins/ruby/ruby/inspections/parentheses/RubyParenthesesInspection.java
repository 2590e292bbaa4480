package org.jetbrains.plugins.ruby.ruby.inspections.parentheses;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Ruby's warnings about the parentheses of a call's arguments: a call with arguments but no parentheses as an
 * argument of another call ("parenthesize argument(s) for future version"), and arguments without parentheses that
 * begin with a parenthesized expression, foo (1) ("(...) interpreted as grouped expression").
 */
public class RubyParenthesesInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.parentheses.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyParentheses";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRCall(RCall call) {
        final RListOfExpressions arguments = call.getCallArguments();
        if (arguments == null || call.getArguments().isEmpty() || isParenthesized(arguments)) return;
        if (call.getParent() instanceof RListOfExpressions && call.getParent().getParent() instanceof RCall) {
          registerProblem(call, RBundle.message("inspection.parentheses.parenthesize.arguments"));
        }
        final PsiElement first = PsiTreeUtil.firstChild(arguments);
        if (first.getParent() instanceof RGroupedExpression) {
          registerProblem(first.getParent(), RBundle.message("inspection.parentheses.grouped.expression"));
        }
      }
    };
  }

  private static boolean isParenthesized(RListOfExpressions arguments) {
    final PsiElement first = arguments.getFirstChild();
    return first != null && first.getFirstChild() == null && "(".equals(first.getText());
  }
}
