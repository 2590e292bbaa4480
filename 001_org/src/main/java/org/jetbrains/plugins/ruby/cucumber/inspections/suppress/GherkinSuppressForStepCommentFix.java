/*
 * Quick fix that suppresses an inspection on a single Gherkin step by placing a no-inspection
 * comment at the step found around the context. The base class does the insertion; this class
 * chooses the container.
 */
package org.jetbrains.plugins.ruby.cucumber.inspections.suppress;

import com.intellij.codeInsight.daemon.impl.actions.AbstractAddNoInspectionCommentFix;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinStep;
import org.jetbrains.plugins.ruby.ruby.inspections.suppress.AbstractRubySuppressFix;

public class GherkinSuppressForStepCommentFix extends AbstractAddNoInspectionCommentFix {

  GherkinSuppressForStepCommentFix(@NotNull String id) {
    // The id is turned into the same short name as the feature and scenario variants, so all three
    // suppress the same inspection.
    super(AbstractRubySuppressFix.idToActionShortName(id), false);
  }

  @NotNull
  public String getText() {
    return RBundle.message("suppress.inspection.gherkin.step");
  }

  @Override
  protected PsiElement getContainer(final PsiElement context) {
    // The narrowest of the three containers. It is null when the context is not inside a step.
    return PsiTreeUtil.getNonStrictParentOfType(context, GherkinStep.class);
  }
}
