/*
 * An id selector suffix. Its name is the text after '#', and renaming writes a new hash leaf.
 * isMatch compares the name with the tag's id attribute.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.psi.xml.XmlTag;

/** '#' name: matches a tag with that id. */
final class CssIdSelectorImpl extends CssSelectorSuffixImpl implements CssIdSelector {
  CssIdSelectorImpl() {
    super(CssElementTypes.CSS_ID_SELECTOR);
  }

  /**
   * Drops the first character, the '#', so "#main" gives "main".
   */
  public String getName() {
    return getText().substring(1);
  }

  public PsiElement setName(String name) {
    final ASTNode old = findChildByType(CssElementTypes.CSS_HASH);
    if (old != null) replaceChild(old, ASTFactory.leaf(CssElementTypes.CSS_HASH, "#" + name));
    return this;
  }

  /**
   * The comparison is case-sensitive, and a tag without an id never matches because equals(null)
   * is false.
   */
  boolean isMatch(XmlTag tag) {
    return getName().equals(tag.getAttributeValue("id"));
  }
}
