/*
 * Typed visit methods for CSS elements, each defaulting to visitElement, so a subclass overrides
 * only the kinds it handles. Because it extends the XML visitor, one visitor can also handle XML
 * elements.
 */
package com.intellij.psi.css;

import com.intellij.psi.XmlElementVisitor;

/** Visits CSS elements; each method falls back to visitElement. */
public class CssElementVisitor extends XmlElementVisitor {
  public void visitCssStylesheet(CssStylesheet stylesheet) {
    visitElement(stylesheet);
  }

  public void visitCssRuleset(CssRuleset ruleset) {
    visitElement(ruleset);
  }

  public void visitCssSelectorList(CssSelectorList selectorList) {
    visitElement(selectorList);
  }

  public void visitCssSelector(CssSelector selector) {
    visitElement(selector);
  }

  public void visitCssDeclaration(CssDeclaration declaration) {
    visitElement(declaration);
  }

  public void visitCssTerm(CssTerm term) {
    visitElement(term);
  }

  public void visitCssString(CssString string) {
    visitElement(string);
  }

  public void visitCssImport(CssImport cssImport) {
    visitElement(cssImport);
  }
}
