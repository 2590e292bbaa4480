package org.jetbrains.plugins.ruby.ruby.inspections.constAssignment;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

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
      /** The constants given a value so far, in file order, by the body they belong to. */
      private final Map<RContainer, Set<String>> myInitialized = new HashMap<RContainer, Set<String>>();

      @Override
      public void visitRAssignmentExpression(RAssignmentExpression assignment) {
        if (assignment instanceof RSelfAssignmentExpression || RubyDynamicConstAssignmentInspection.getAssignedConstant(assignment) == null) return;
        if (!initialize(assignment, assignment.getObject().getText())) {
          registerProblem(assignment.getObject(), RBundle.message("inspection.const.already.initialized.message", assignment.getObject().getText()));
        }
      }

      @Override
      public void visitRClass(RClass element) {
        initialize(element, element.getName());
      }

      @Override
      public void visitRModule(RModule element) {
        initialize(element, element.getName());
      }

      /** False when the constant of that name already has a value in the element's body. */
      private boolean initialize(RPsiElement element, String name) {
        if (!myInitialized.containsKey(element.getParentContainer())) myInitialized.put(element.getParentContainer(), new HashSet<String>());
        return myInitialized.get(element.getParentContainer()).add(name);
      }
    };
  }
}
