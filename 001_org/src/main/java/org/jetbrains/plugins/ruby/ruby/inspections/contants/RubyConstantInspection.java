package org.jetbrains.plugins.ruby.ruby.inspections.contants;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * Ruby's warnings about constants that the constant assignment inspections leave: a constant (A, M::A) standing as a
 * statement whose value nothing takes, i.e. one followed by another statement, or any at the top of a file.
 */
public class RubyConstantInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.constant.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyConstant";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyInspectionVisitor(holder) {
      @Override
      public void visitRConstant(RConstant constant) {
        check(constant);
      }

      @Override
      public void visitRReference(RReference reference) {
        if (reference instanceof RColonReference) check(reference);
      }

      private void check(RPsiElement element) {
        final PsiElement compound = element.getParent();
        if (compound instanceof RCompoundStatement
            && (compound.getParent() instanceof PsiFile || PsiTreeUtil.getNextSiblingOfType(element, RPsiElement.class) != null)) {
          registerProblem(element, RBundle.message("inspection.constant.useless.use.in.void.context"));
        }
      }
    };
  }
}
