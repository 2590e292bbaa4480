package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

public interface CssSelector extends CssElement {
  /** The simple selectors and the '>' and '+' combinator tokens, in order. */
  PsiElement[] getElements();

  Specificity getSpecificity();

  boolean isMatch(XmlTag tag);
}
