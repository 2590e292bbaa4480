package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.css.CssPseudoClass;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;

/**
 * ':' name, a pseudo-class or a pseudo-element. It does not narrow the tags a selector matches:
 * the state it names (hover, visited ...) is not in the markup.
 */
final class CssPseudoClassImpl extends CssSelectorSuffixImpl implements CssPseudoClass {
  CssPseudoClassImpl(IElementType type) {
    super(type);
  }

  public String getName() {
    final ASTNode name = findChildByType(CssElementTypes.CSS_IDENT);
    return name == null ? "" : name.getText();
  }

  boolean isMatch(XmlTag tag) {
    return true;
  }
}
