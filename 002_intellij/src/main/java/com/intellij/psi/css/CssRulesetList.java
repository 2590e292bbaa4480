package com.intellij.psi.css;

public interface CssRulesetList extends CssElement {
  /** The rulesets of the list, those inside @media blocks included. */
  CssRuleset[] getRulesets();
}
