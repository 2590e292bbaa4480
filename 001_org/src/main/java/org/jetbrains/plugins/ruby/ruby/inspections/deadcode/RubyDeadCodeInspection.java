package org.jetbrains.plugins.ruby.ruby.inspections.deadcode;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.impl.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;

/**
 * Reports statements that the control flow of their method, class, module or file never reaches (those after
 * return, break, next, redo, retry or raise): the first of each run, as Ruby's "statement not reached".
 */
public class RubyDeadCodeInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.dead.code.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyDeadCode";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitElement(PsiElement element) {
        if (!(element instanceof ScopeHolder)) return;
        final Set<RPsiElement> dead = unreachedStatements(((ScopeHolder)element).getControlFlow().getInstructions());
        for (RPsiElement statement : dead) {
          if (!dead.contains(PsiTreeUtil.getPrevSiblingOfType(statement, RPsiElement.class))) {
            registerProblem(statement, RBundle.message("inspection.dead.code.statement.not.reached"));
          }
        }
      }
    };
  }

  /** The statements of the instructions that no path from the flow's first instruction reaches. */
  private static Set<RPsiElement> unreachedStatements(Instruction[] flow) {
    final Set<RPsiElement> result = new LinkedHashSet<RPsiElement>();
    final boolean[] reached = RControlFlowUtil.reached(flow);
    for (Instruction instruction : flow) {
      final RPsiElement statement = reached[instruction.num()] ? null : RControlFlowBuilder.getControlFlowNodeElement(instruction.getElement());
      if (statement != null) result.add(statement);
    }
    return result;
  }
}
