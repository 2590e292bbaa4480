package com.intellij.psi.css;

/** A declaration block: '{' declarations '}', or the declarations of a style="" attribute. */
public interface CssBlock extends CssElement {
  CssDeclaration[] getDeclarations();
}
