/*
 * Suppresses one inspection, given by its id, for the statement around a problem;
 * RubySuppressionUtil decides which enclosing statement carries the comment.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.suppress;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

/** Suppression comment above the statement that holds the problem. */
public class RubySuppressForStatementCommentFix extends AbstractRubySuppressFix {
  public RubySuppressForStatementCommentFix(@NotNull String id) {
    super(idToActionShortName(id), false);
  }

  @NotNull
  public String getText() {
    return RBundle.message("suppress.inspection.statement");
  }

  @Override
  protected PsiElement getContainer(final PsiElement context) {
    // The choice of statement is left entirely to RubySuppressionUtil.
    return RubySuppressionUtil.findEnclosingSuppressibleStatement(context);
  }
}
