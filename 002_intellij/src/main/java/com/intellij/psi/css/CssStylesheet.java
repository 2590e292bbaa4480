package com.intellij.psi.css;

import com.intellij.util.IncorrectOperationException;

/** A whole stylesheet: @charset, @import list, @namespace list and the rulesets. */
public interface CssStylesheet extends CssElement {
  CssRulesetList getRulesetList();

  /** The rulesets of this sheet, after those of the screen stylesheets it imports. */
  CssRuleset[] getRulesets();

  CssImport[] getImports();

  CssRuleset addRuleset(CssRuleset ruleset) throws IncorrectOperationException;
}
