/*
 * One property declaration such as "color: red". The name is rebuilt from the tokens before the
 * colon, and the value is the CSS_TERM_LIST child. The descriptor comes from CssDescriptorsUtil,
 * and accept sends CSS visitors to visitCssDeclaration.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.parsing.CssParser;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import org.jetbrains.annotations.NotNull;

final class CssDeclarationImpl extends CssElementImpl implements CssDeclaration {
  CssDeclarationImpl() {
    super(CssElementTypes.CSS_DECLARATION);
  }

  /** The tokens before the ':', whitespace and comments left out: "color", "-moz-opacity", "*zoom". */
  public String getPropertyName() {
    final StringBuilder name = new StringBuilder();
    // The loop stops at the first colon; with no colon, every non-whitespace, non-comment child
    // counts toward the name.
    for (ASTNode child = getFirstChildNode(); child != null && child.getElementType() != CssElementTypes.CSS_COLON;
         child = child.getTreeNext()) {
      if (!CssParser.WHITE_SPACE_OR_COMMENT_BIT_SET.contains(child.getElementType())) name.append(child.getText());
    }
    return name.toString();
  }

  public CssPropertyDescriptor getDescriptor() {
    return CssDescriptorsUtil.getPropertyDescriptor(this);
  }

  /**
   * Null when the declaration has no CSS_TERM_LIST child.
   */
  public CssTermList getValue() {
    return (CssTermList)findPsiChildByType(CssElementTypes.CSS_TERM_LIST);
  }

  /**
   * Visitors that are not CSS visitors see a plain element.
   */
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssDeclaration(this);
    else visitor.visitElement(this);
  }
}
