/*
 * Registers the resolve check as a Ruby inspection that runs RubyResolveVisitor.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.resolve;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports Ruby names, calls, required files and fields that do not resolve. */
public class RubyResolveInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.resolve.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyResolve";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // Unlike the other Ruby inspections here, the on-the-fly flag is passed to the visitor.
    return new RubyResolveVisitor(holder, isOnTheFly);
  }
}
