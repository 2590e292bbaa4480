package com.intellij.psi.css.resolve.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.impl.CssElementTypes;

/**
 * A declaration reached through a selector (null for a style attribute), and the pseudo-class it
 * is for. Matches order by the cascade: !important first, then a style attribute, then specificity.
 */
final class Match implements Comparable<Match> {
  private final CssSelector mySelector;
  private final CssDeclaration myDeclaration;
  private final String myPseudoClass;

  Match(CssSelector selector, CssDeclaration declaration, String pseudoClass) {
    mySelector = selector;
    myDeclaration = declaration;
    myPseudoClass = pseudoClass;
  }

  CssDeclaration getDeclaration() {
    return myDeclaration;
  }

  String getPseudoClass() {
    return myPseudoClass;
  }

  private boolean isImportant() {
    final ASTNode node = myDeclaration.getNode();
    return node != null && node.findChildByType(CssElementTypes.CSS_IMPORTANT) != null;
  }

  public int compareTo(Match other) {
    if (isImportant() != other.isImportant()) return isImportant() ? 1 : -1;
    if (mySelector == null || other.mySelector == null) {
      return mySelector == other.mySelector ? 0 : mySelector == null ? 1 : -1;
    }
    return mySelector.getSpecificity().compareTo(other.mySelector.getSpecificity());
  }
}
