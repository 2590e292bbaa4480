package org.jetbrains.plugins.ruby.ruby.inspections.constAssignment;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/** Reports a constant assigned inside a method (A = 1 or M::A = 1 in a def), which Ruby refuses. */
public class RubyDynamicConstAssignmentInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.dynamic.const.assignment.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyDynamicConstAssignment";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRAssignmentExpression(RAssignmentExpression assignment) {
        if (getAssignedConstant(assignment) != null && assignment.getParentContainer() instanceof RMethod) {
          registerProblem(assignment.getObject(), RBundle.message("inspection.dynamic.const.assignment.message"));
        }
      }
    };
  }

  /** The constant that the assignment sets (A of A = 1, or of M::A = 1), or null when it sets something else. */
  @Nullable
  static RConstant getAssignedConstant(@NotNull RAssignmentExpression assignment) {
    RPsiElement object = assignment.getObject();
    if (object instanceof RColonReference) object = ((RColonReference)object).getValue();
    return object instanceof RConstant ? (RConstant)object : null;
  }
}
