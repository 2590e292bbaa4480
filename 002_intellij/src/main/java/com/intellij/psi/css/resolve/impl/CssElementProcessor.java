/*
 * Callback interface with separate overloads for a CSS ruleset and a single CSS declaration.
 */
package com.intellij.psi.css.resolve.impl;

import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRuleset;

public interface CssElementProcessor {
  void process(CssRuleset ruleset);
  void process(CssDeclaration declaration);
}
