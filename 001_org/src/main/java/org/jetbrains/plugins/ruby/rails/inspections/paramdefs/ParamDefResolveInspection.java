package org.jetbrains.plugins.ruby.rails.inspections.paramdefs;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports the argument values that the parameter definitions of the called method don't allow. */
public class ParamDefResolveInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.paramdef.resolve.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "ParamDefResolve";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new ParamDefResolveVisitor(holder);
  }
}
