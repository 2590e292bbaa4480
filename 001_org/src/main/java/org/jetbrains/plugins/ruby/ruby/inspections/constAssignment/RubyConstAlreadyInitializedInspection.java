package org.jetbrains.plugins.ruby.ruby.inspections.constAssignment;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;

/**
 * Reports A = value where the file has already given A a value in the same class, module or method body (by an
 * assignment, or a class or module of that name): Ruby's "already initialized constant".
 */
public class RubyConstAlreadyInitializedInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.const.already.initialized.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyConstAlreadyInitialized";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      /** The constants given a value so far, in file order: each with the body it belongs to. */
      private final Set<String> myInitialized = new HashSet<String>();

      @Override
      public void visitRAssignmentExpression(RAssignmentExpression assignment) {
        if (assignment instanceof RSelfAssignmentExpression || RubyDynamicConstAssignmentInspection.getAssignedConstant(assignment) == null) return;
        if (!myInitialized.add(key(assignment, assignment.getObject().getText()))) {
          registerProblem(assignment.getObject(), RBundle.message("inspection.const.already.initialized.message", assignment.getObject().getText()));
        }
      }

      @Override
      public void visitRClass(RClass element) {
        myInitialized.add(key(element, element.getName()));
      }

      @Override
      public void visitRModule(RModule element) {
        myInitialized.add(key(element, element.getName()));
      }
    };
  }

  private static String key(RPsiElement element, String name) {
    return System.identityHashCode(element.getParentContainer()) + " " + name;
  }
}
