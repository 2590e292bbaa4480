/*
 * A class selector suffix. Its name is the CSS_IDENT child, and renaming swaps that leaf for a new
 * one. isMatch splits the tag's class attribute on whitespace and looks for the name.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.xml.XmlTag;

import java.util.Arrays;

/** '.' name: matches a tag whose class attribute lists the name. */
final class CssClassImpl extends CssSelectorSuffixImpl implements CssClass {
  CssClassImpl() {
    super(CssElementTypes.CSS_CLASS);
  }

  public String getName() {
    final ASTNode name = findChildByType(CssElementTypes.CSS_IDENT);
    return name == null ? "" : name.getText();
  }

  /**
   * With no name leaf there is nothing to replace, and the element is returned unchanged.
   */
  public PsiElement setName(String name) {
    final ASTNode old = findChildByType(CssElementTypes.CSS_IDENT);
    if (old != null) replaceChild(old, ASTFactory.leaf(CssElementTypes.CSS_IDENT, name));
    return this;
  }

  /**
   * The trim keeps " a b" from giving an empty first entry. A tag without a class attribute never
   * matches.
   */
  boolean isMatch(XmlTag tag) {
    final String classes = tag.getAttributeValue("class");
    return classes != null && Arrays.asList(classes.trim().split("\\s+")).contains(getName());
  }
}
