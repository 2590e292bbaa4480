/*
 * Quick fix that suppresses an inspection by adding a no-inspection comment to the Gherkin feature
 * around the caret. The base class inserts the comment; this class supplies the action's short
 * name, its menu text and which element counts as the container.
 */
package org.jetbrains.plugins.ruby.cucumber.inspections.suppress;

import com.intellij.codeInsight.daemon.impl.actions.AbstractAddNoInspectionCommentFix;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinFeature;
import org.jetbrains.plugins.ruby.ruby.inspections.suppress.AbstractRubySuppressFix;

public class GherkinSuppressForFeatureCommentFix extends AbstractAddNoInspectionCommentFix {

  GherkinSuppressForFeatureCommentFix(@NotNull String id) {
    // The id is turned into the action short name. False is passed as the base class's second
    // argument.
    super(AbstractRubySuppressFix.idToActionShortName(id), false);
  }

  @NotNull
  public String getText() {
    return RBundle.message("suppress.inspection.gherkin.feature");
  }

  @Override
  protected PsiElement getContainer(final PsiElement context) {
    // The lookup is non-strict, so a feature element passed in is its own container. The result is
    // null when no feature encloses the context.
    return PsiTreeUtil.getNonStrictParentOfType(context, GherkinFeature.class);
  }
}
