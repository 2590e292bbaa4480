/*
 * A thin inspection shell: a display name from the bundle, a fixed short name, and a visitor that
 * does all the analysis and reports into the holder.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports parameters and local variables whose values are never read. */
public class RubyUnusedLocalVariableInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.unused.locals.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    // Fixed id for this inspection; suppression comments and saved settings refer to it by this
    // string.
    return "RubyUnusedLocalVariable";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // isOnTheFly is ignored, so batch and editor runs get the same visitor.
    return new RubyUnusedLocalVariableVisitor(holder);
  }
}
