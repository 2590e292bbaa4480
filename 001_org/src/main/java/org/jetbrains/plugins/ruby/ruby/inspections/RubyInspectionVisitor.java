/*
 * Base visitor for Ruby inspections that sends every report into one ProblemsHolder. Each of the
 * four registerProblem overloads drops the report when the element is null or has zero text
 * length. An empty range could not be highlighted.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.HintAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubySystemCallVisitor;

public class RubyInspectionVisitor extends RubySystemCallVisitor {
  /**
   * The holder passed in at construction. It receives every problem this visitor reports and
   * supplies the manager and on-the-fly flag.
   */
  private final ProblemsHolder problemsHolder;

  public RubyInspectionVisitor(@NotNull final ProblemsHolder holder) {
    problemsHolder = holder;
  }

  /**
   * The plain form with no quick fixes. It is the only overload that subclasses may override.
   */
  protected void registerProblem(PsiElement psiElement, String message) {
    if (psiElement != null && psiElement.getTextLength() != 0) {
      problemsHolder.registerProblem(psiElement, message, new LocalQuickFix[0]);
    }
  }

  /**
   * Passes the caller's fixes straight to the holder, which uses its default highlight type.
   */
  protected final void registerProblem(@Nullable PsiElement element, @NotNull String message, @NotNull LocalQuickFix... fixes) {
    if (element != null && element.getTextLength() != 0) {
      problemsHolder.registerProblem(element, message, fixes);
    }
  }

  /**
   * Builds the descriptor itself so a caller can pick the highlight type and attach a HintAction.
   * It copies the holder's on-the-fly flag and passes no quick fixes.
   */
  protected final void registerProblem(@Nullable PsiElement psiElement, String message,
                                       ProblemHighlightType problemType, @Nullable HintAction action) {
    if (psiElement != null && psiElement.getTextLength() != 0) {
      problemsHolder.registerProblem(problemsHolder.getManager().createProblemDescriptor(
          psiElement, message, problemType, action, problemsHolder.isOnTheFly(), new LocalQuickFix[0])
      );
    }
  }

  /**
   * Same as the HintAction form, but it takes quick fixes and passes a null hint.
   */
  protected final void registerProblem(@Nullable PsiElement psiElement, String message,
                                       ProblemHighlightType problemType, @NotNull LocalQuickFix... fixes) {
    if (psiElement != null && psiElement.getTextLength() != 0) {
      problemsHolder.registerProblem(
          problemsHolder.getManager().createProblemDescriptor(
              psiElement, message, problemType, null, problemsHolder.isOnTheFly(), fixes)
      );
    }
  }
}
