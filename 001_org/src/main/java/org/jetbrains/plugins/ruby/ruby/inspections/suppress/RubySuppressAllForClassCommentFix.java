/*
 * Suppresses all inspections, not just one, for the class or module around a problem: the base
 * class gets SuppressionUtil.ALL, and getContainer picks where the comment goes.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.codeInspection.SuppressionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

/** Suppression comment of every inspection above the class or module that holds the problem. */
public class RubySuppressAllForClassCommentFix extends AbstractRubySuppressFix {
  public RubySuppressAllForClassCommentFix() {
    super(SuppressionUtil.ALL, true);
  }

  @NotNull
  public String getText() {
    return RBundle.message("suppress.inspection.all.class");
  }

  @Override
  protected PsiElement getContainer(final PsiElement context) {
    // Nearest enclosing class or module, with the context itself included, so a nested class gives
    // the innermost one; null when there is none.
    return PsiTreeUtil.getNonStrictParentOfType(context, RClass.class, RModule.class);
  }
}
