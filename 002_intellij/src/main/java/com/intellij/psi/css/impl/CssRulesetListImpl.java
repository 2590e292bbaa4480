/*
 * The rule list of a stylesheet. getRulesets walks the children depth first and returns the
 * rulesets in document order.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssRulesetList;

import java.util.ArrayList;
import java.util.List;

/** The rules of a stylesheet; getRulesets also gives those inside its @media blocks. */
final class CssRulesetListImpl extends CssElementImpl implements CssRulesetList {
  CssRulesetListImpl() {
    super(CssElementTypes.CSS_RULESET_LIST);
  }

  public CssRuleset[] getRulesets() {
    final List<CssRuleset> result = new ArrayList<CssRuleset>();
    collect(this, result);
    return result.toArray(new CssRuleset[result.size()]);
  }

  private static void collect(ASTNode parent, List<CssRuleset> result) {
    for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == CssElementTypes.CSS_RULESET) result.add((CssRuleset)child.getPsi());
      else if (child.getElementType() == CssElementTypes.CSS_MEDIA) collect(child, result);
    }
  }
}
