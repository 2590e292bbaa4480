package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.xml.XmlTag;

/** An element name, '*' or nothing, then the suffix list. */
final class CssSimpleSelectorImpl extends CssElementImpl implements CssSimpleSelector {
  CssSimpleSelectorImpl() {
    super(CssElementTypes.CSS_SIMPLE_SELECTOR);
  }

  public CssSelectorSuffix[] getSelectorSuffixes() {
    final CssSelectorSuffixListImpl list = (CssSelectorSuffixListImpl)findPsiChildByType(CssElementTypes.CSS_SELECTOR_SUFFIX_LIST);
    return list == null ? new CssSelectorSuffix[0] : list.getSelectorSuffixes();
  }

  public String getElementName() {
    final ASTNode name = findChildByType(CssElementTypes.CSS_IDENT);
    if (name != null) return name.getText();
    return findChildByType(CssElementTypes.CSS_ASTERISK) != null ? "*" : "";
  }

  /** '*' or no element name: the selector names no element. */
  public boolean isUniversalSelector() {
    final String name = getElementName();
    return name.length() == 0 || name.equals("*");
  }

  /** The element name (any case) and every class, id and attribute suffix must fit the tag. */
  public boolean isMatch(XmlTag tag) {
    if (!isUniversalSelector() && !getElementName().equalsIgnoreCase(tag.getLocalName())) return false;
    for (CssSelectorSuffix suffix : getSelectorSuffixes()) {
      if (suffix instanceof CssSelectorSuffixImpl && !((CssSelectorSuffixImpl)suffix).isMatch(tag)) return false;
    }
    return true;
  }
}
