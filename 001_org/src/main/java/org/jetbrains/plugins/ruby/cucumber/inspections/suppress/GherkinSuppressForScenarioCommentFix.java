/*
 * Quick fix that suppresses an inspection by adding a no-inspection comment to the enclosing steps
 * holder, such as a scenario. The base class writes the comment; this class supplies the short
 * name, the text and the container.
 */
package org.jetbrains.plugins.ruby.cucumber.inspections.suppress;

import com.intellij.codeInsight.daemon.impl.actions.AbstractAddNoInspectionCommentFix;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinStepsHolder;
import org.jetbrains.plugins.ruby.ruby.inspections.suppress.AbstractRubySuppressFix;

public class GherkinSuppressForScenarioCommentFix extends AbstractAddNoInspectionCommentFix {

  GherkinSuppressForScenarioCommentFix(@NotNull String id) {
    // The inspection id goes through the shared Ruby conversion so that suppression comments use
    // the same short name as Ruby suppressions.
    super(AbstractRubySuppressFix.idToActionShortName(id), false);
  }

  @NotNull
  public String getText() {
    return RBundle.message("suppress.inspection.gherkin.scenario");
  }

  @Override
  protected PsiElement getContainer(final PsiElement context) {
    // The context itself is returned if it is a steps holder; otherwise its nearest such ancestor,
    // or null.
    return PsiTreeUtil.getNonStrictParentOfType(context, GherkinStepsHolder.class);
  }
}
