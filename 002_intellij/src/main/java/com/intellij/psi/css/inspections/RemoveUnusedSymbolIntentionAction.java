package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

/** Quick fix: removes the selector that holds an unused class or id, or the whole ruleset when it is the only one. */
public class RemoveUnusedSymbolIntentionAction implements LocalQuickFix {
  private final PsiNamedElement mySymbol;

  public RemoveUnusedSymbolIntentionAction(PsiNamedElement symbol) {
    mySymbol = symbol;
  }

  @NotNull
  public String getName() {
    return "Remove selector with unused '" + mySymbol.getName() + "'";
  }

  @NotNull
  public String getFamilyName() {
    return "Remove unused selector";
  }

  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final CssSelector selector = PsiTreeUtil.getParentOfType(mySymbol, CssSelector.class);
    final CssSelectorList list = PsiTreeUtil.getParentOfType(selector, CssSelectorList.class);
    if (selector == null || list == null) return;
    if (list.getSelectors().length == 1) {
      final CssRuleset ruleset = PsiTreeUtil.getParentOfType(list, CssRuleset.class);
      if (ruleset != null) ruleset.delete();
      return;
    }
    // The comma next to the selector goes with it: the one after it, or else the one before it.
    com.intellij.psi.PsiElement comma = selector.getNextSibling();
    while (comma != null && !comma.getText().equals(",")) comma = comma.getNextSibling();
    if (comma == null) {
      comma = selector.getPrevSibling();
      while (comma != null && !comma.getText().equals(",")) comma = comma.getPrevSibling();
    }
    if (comma != null) comma.delete();
    selector.delete();
  }
}
