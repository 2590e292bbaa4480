/*
 * Registers the argument count check as a Ruby inspection that runs RubyArgCountVisitor.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.argcount;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Reports calls with fewer or more arguments than the called method takes. */
public class RubyArgCountInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.argcount.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyArgCount";
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // Each call builds a new visitor that reports to the given holder.
    return new RubyArgCountVisitor(holder);
  }
}
