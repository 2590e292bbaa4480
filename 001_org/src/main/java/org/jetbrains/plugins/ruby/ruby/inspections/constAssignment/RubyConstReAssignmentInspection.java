package org.jetbrains.plugins.ruby.ruby.inspections.constAssignment;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionImpl;

/**
 * Reports a constant changed by an operator assignment (A += 1, M::A &&= x), which reads its value and gives it a
 * new one; A ||= x only sets a constant that has none.
 */
public class RubyConstReAssignmentInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.const.reassignment.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyConstReAssignment";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRAssignmentExpression(RAssignmentExpression assignment) {
        if (assignment instanceof RSelfAssignmentExpression && RubyDynamicConstAssignmentInspection.getAssignedConstant(assignment) != null
            && !"||=".equals(((RAssignmentExpressionImpl)assignment).getOperation().getText())) {
          registerProblem(assignment.getObject(), RBundle.message("inspection.const.reassignment.message"));
        }
      }
    };
  }
}
