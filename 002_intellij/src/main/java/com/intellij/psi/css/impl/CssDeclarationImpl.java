package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.impl.parsing.CssParser;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.resolve.impl.CssResolverImpl;
import com.intellij.psi.css.resolve.impl.PropertyNameProcessor;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CssDeclarationImpl extends CssElementImpl implements CssDeclaration {
  CssDeclarationImpl() {
    super(CssElementTypes.CSS_DECLARATION);
  }

  /** The tokens before the ':', whitespace and comments left out: "color", "-moz-opacity", "*zoom". */
  public String getPropertyName() {
    final StringBuilder name = new StringBuilder();
    for (ASTNode child = getFirstChildNode(); child != null && child.getElementType() != CssElementTypes.CSS_COLON;
         child = child.getTreeNext()) {
      if (!CssParser.WHITE_SPACE_OR_COMMENT_BIT_SET.contains(child.getElementType())) name.append(child.getText());
    }
    return name.toString();
  }

  public CssPropertyDescriptor getDescriptor() {
    return CssDescriptorsUtil.getPropertyDescriptor(this);
  }

  public CssTermList getValue() {
    return (CssTermList)findPsiChildByType(CssElementTypes.CSS_TERM_LIST);
  }

  public boolean isShorthandProperty() {
    return expandShorthandProperty().length > 0;
  }

  /** The properties the resolver takes this declaration to set (not the shorthands that could set it). */
  public String[] expandShorthandProperty() {
    final List<String> names = new ArrayList<String>();
    CssResolverImpl.processDependentProperties(this, new PropertyNameProcessor() {
      public boolean process(String propertyName, boolean defined) {
        if (defined) names.add(propertyName);
        return true;
      }
    });
    return names.toArray(new String[names.size()]);
  }

  /**
   * A side of a property that sets only sides (margin: 1px 2px, border-color) takes its term as CSS gives it: one term is
   * every side, two are top and bottom, right and left, three top, right and left, bottom. A property of another shorthand
   * takes the terms that its descriptor takes, a colour property the colours.
   */
  public PsiElement[] getShorthandPsiValue(String propertyName) {
    final CssTermList value = getValue();
    final CssTerm[] terms = value == null ? null : PsiTreeUtil.getChildrenOfType(value, CssTerm.class);
    if (terms == null) return value == null ? PsiElement.EMPTY_ARRAY : new PsiElement[]{value};
    final CssPropertyDescriptor descriptor = getDescriptor();
    if (descriptor != null && descriptor.getRefNames() == null) {
      final int side = Arrays.asList(expandShorthandProperty()).indexOf(propertyName);
      if (side >= 0) return new PsiElement[]{terms[terms.length == 1 ? 0 : side < terms.length ? side : side - 2]};
    }
    final CssPropertyDescriptor set = CssDescriptorsUtil.getPropertyDescriptor(propertyName, this);
    final List<PsiElement> result = new ArrayList<PsiElement>();
    for (CssTerm term : terms) {
      if (propertyName.endsWith("color") ? CssUtil.getColor(term) != null : set != null && set.isValidValue(term)) result.add(term);
    }
    return result.isEmpty() ? new PsiElement[]{value} : result.toArray(new PsiElement[result.size()]);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssDeclaration(this);
    else visitor.visitElement(this);
  }
}
