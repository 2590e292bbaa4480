package org.jetbrains.plugins.ruby.ruby.inspections.errorhash;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports hash literals that mix key => value pairs with bare elements, or have an odd number of bare elements. */
public class RubyWrongHashInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.wrong.hash.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyWrongHash";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new RubyWrongHashVisitor(holder);
  }
}
