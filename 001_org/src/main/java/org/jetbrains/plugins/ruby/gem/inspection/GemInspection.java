package org.jetbrains.plugins.ruby.gem.inspection;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports gems that a file asks for and its module can't have: not attached, not installed, no version that fits. */
public class GemInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("gems.inspection.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "GemInspection";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new GemReferenceVisitor(holder);
  }
}
