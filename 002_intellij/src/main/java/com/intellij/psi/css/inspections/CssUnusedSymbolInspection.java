/*
 * Inspection in the CSS group that builds a CssUnusedSymbolVisitor for each file it checks. The
 * visitor records its problems in the given holder, and the on-the-fly flag is passed to it
 * unchanged.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBundle;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/** Reports class and id selectors that no markup of the project uses (see CssUnusedSymbolVisitor). */
public class CssUnusedSymbolInspection extends CssBaseInspection {
  @NotNull
  public String getDisplayName() {
    return CssBundle.message("css.inspections.unused.symbol.name");
  }

  @NonNls
  @NotNull
  public String getShortName() {
    return "CssUnusedSymbol";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new CssUnusedSymbolVisitor(holder, isOnTheFly);
  }
}
