/*
 * One rule, a selector list followed by a declaration block. Each part is found as a direct child
 * by its type and is null if absent. accept sends CSS visitors to visitCssRuleset.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSelectorList;
import org.jetbrains.annotations.NotNull;

final class CssRulesetImpl extends CssElementImpl implements CssRuleset {
  CssRulesetImpl() {
    super(CssElementTypes.CSS_RULESET);
  }

  public CssSelectorList getSelectorList() {
    return (CssSelectorList)findPsiChildByType(CssElementTypes.CSS_SELECTOR_LIST);
  }

  /**
   * The block has type CSS_DECLARATION_BLOCK, the same type that a style attribute's content is
   * parsed into.
   */
  public CssBlock getBlock() {
    return (CssBlock)findPsiChildByType(CssElementTypes.CSS_DECLARATION_BLOCK);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssRuleset(this);
    else visitor.visitElement(this);
  }
}
