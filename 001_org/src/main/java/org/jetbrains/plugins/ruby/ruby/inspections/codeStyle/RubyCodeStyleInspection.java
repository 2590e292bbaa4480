/*
 * Defines an IDE inspection for Ruby code style that is enabled by default at warning severity,
 * has a localized display name and a fixed short name, and gives each inspection run a
 * RubyCodeStyleVisitor that reports into the supplied holder.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.codeStyle;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

public class RubyCodeStyleInspection extends RubyInspection {
  @Override
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.code.style.name");
  }

  @Override
  @NotNull
  public String getShortName() {
    return "RubyCodeStyle";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    // Each call builds a fresh visitor, and isOnTheFly is not passed on, so on-the-fly and batch
    // runs use the same visitor setup.
    return new RubyCodeStyleVisitor(holder);
  }

  @Override
  @NotNull
  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WARNING;
  }
}
