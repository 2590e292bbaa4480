/*
 * Quick fix that strips everything after the first argument of a gem call, leaving only the gem
 * name.
 */
package org.jetbrains.plugins.ruby.gem.inspection.quickfixes;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RemoveRequirementQuickFix implements LocalQuickFix {

  @Override
  @NotNull
  public String getName() {
    return RBundle.message("gems.inspection.remove.version.requirements");
  }

  @Override
  @NotNull
  public String getFamilyName() {
    return RBundle.message("gems.gems");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor problemDescriptor) {
    // The problem element is expected to be the call itself, since it is cast to RCall directly.
    RCall gemCall = (RCall) problemDescriptor.getPsiElement();

    // everything after the gem name argument is a version requirement
    PsiElement callArguments =
      gemCall.getCallArguments().getElement(0).getNextSibling();

    // All following siblings are gathered first and then removed together, so the walk is not
    // disturbed by removal. For a call with a name and one version argument, that means the
    // separator and the version, leaving only the name.
    List<PsiElement> toRemove = new ArrayList<PsiElement>();
    while (callArguments != null) {
      toRemove.add(callArguments);
      callArguments = callArguments.getNextSibling();
    }

    RubyPsiUtil.removeElements(toRemove.toArray(new PsiElement[toRemove.size()]));
  }
}
