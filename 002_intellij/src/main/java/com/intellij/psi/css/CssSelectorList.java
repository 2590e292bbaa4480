/*
 * The selectors of a ruleset, and whether the list contains errors.
 */
package com.intellij.psi.css;

public interface CssSelectorList extends CssElement {
  CssSelector[] getSelectors();

  boolean containsErrors();
}
