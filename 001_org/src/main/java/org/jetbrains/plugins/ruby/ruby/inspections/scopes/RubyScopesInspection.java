/*
 * Registers the scope checks as a Ruby inspection that runs RubyScopesVisitor.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.scopes;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports parameters that shadow outer variables, redundant block-local variables and locals read before any assignment. */
public class RubyScopesInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.scopes.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyScopes";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // Each call builds a new visitor that reports to the given holder.
    return new RubyScopesVisitor(holder);
  }
}
