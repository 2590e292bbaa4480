/*
 * Registers the translate-key check as a Ruby inspection. It gives a display name from the bundle
 * and a fixed short name. Its visitor, an I18nKeyInspectionVisitor, reports into the holder, and
 * the same visitor serves both on-the-fly and batch runs.
 */
package org.jetbrains.plugins.ruby.i18n.inspection;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspection;

/** Checks the keys of translate calls against the module's locale files. */
public class I18nKeyInspection extends RubyInspection {
  @NotNull
  public String getDisplayName() {
    return RBundle.message("inspection.rails.i18n.key.name");
  }

  @NotNull
  public String getShortName() {
    return "I18nKeyInspection";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new I18nKeyInspectionVisitor(holder);
  }
}
