/*
 * Registers the jump check as a Ruby inspection that runs RubyJumpErrorVisitor.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.jumpError;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports return, break, next, redo and retry where they have nothing to jump to. */
public class RubyJumpErrorInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.jump.error.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyJumpError";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // Each call builds a new visitor that reports to the given holder.
    return new RubyJumpErrorVisitor(holder);
  }
}
