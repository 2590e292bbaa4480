/*
 * Builds a two-level structure view. The root wraps the stylesheet. getChildren makes one leaf per
 * ruleset, in the order getRulesets returns them. Each leaf is labelled by its selector list's
 * text.
 */
package com.intellij.psi.css.impl.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssStylesheet;

/** The structure of a stylesheet: one node a ruleset, shown by its selectors. */
public class CssFileTreeElement implements StructureViewTreeElement {
  private final CssStylesheet myStylesheet;

  public CssFileTreeElement(CssStylesheet stylesheet) {
    myStylesheet = stylesheet;
  }

  public Object getValue() {
    return myStylesheet;
  }

  public StructureViewTreeElement[] getChildren() {
    final CssRuleset[] rulesets = myStylesheet.getRulesetList().getRulesets();
    final StructureViewTreeElement[] children = new StructureViewTreeElement[rulesets.length];
    // A fresh array each call; a stylesheet without rulesets gives an empty one.
    for (int i = 0; i < rulesets.length; i++) children[i] = new RulesetElement(rulesets[i]);
    return children;
  }

  private static final class RulesetElement implements StructureViewTreeElement {
    private final CssRuleset myRuleset;

    private RulesetElement(CssRuleset ruleset) {
      myRuleset = ruleset;
    }

    public Object getValue() {
      return myRuleset;
    }

    public StructureViewTreeElement[] getChildren() {
      // Leaves: rulesets are not expanded into their declarations.
      return new StructureViewTreeElement[0];
    }

    public String toString() {
      // The selector text as written, e.g. "h1, h2".
      return myRuleset.getSelectorList().getText();
    }
  }
}
