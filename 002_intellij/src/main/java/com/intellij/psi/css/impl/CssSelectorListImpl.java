/*
 * Holds a list of CSS selectors and reports whether any parse error lies beneath it; initCache
 * computes both answers together, and getSelectors and containsErrors serve them through
 * checkIfCached.
 */
package com.intellij.psi.css.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorList;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

final class CssSelectorListImpl extends CssElementImpl implements CssSelectorList {
  private final static TokenSet SELECTOR_FILTER = TokenSet.create(new IElementType[]{CssElementTypes.CSS_SELECTOR});
  private boolean myContainsErrors;
  private CssSelector[] mySelectors;

  CssSelectorListImpl() {
    super(CssElementTypes.CSS_SELECTOR_LIST);
  }

  public CssSelector[] getSelectors() {
    checkIfCached();
    return mySelectors;
  }

  public boolean containsErrors() {
    checkIfCached();
    return myContainsErrors;
  }

  protected void initCache() {
    mySelectors = (CssSelector[])getChildrenAsPsiElements(SELECTOR_FILTER, CssSelector.class);
    // Visitor is not a CssElementVisitor, so accept hands this element to visitElement, which
    // recurses through the whole subtree.
    Visitor visitor = new Visitor();
    accept(visitor);
    myContainsErrors = visitor.containsErrors();
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof CssElementVisitor)
      ((CssElementVisitor)visitor).visitCssSelectorList(this);
    else visitor.visitElement(this);
  }

  private static final class Visitor extends PsiRecursiveElementVisitor {
    private boolean containsErrors;

    private boolean containsErrors() {
      return containsErrors;
    }

    public void visitElement(PsiElement element) {
      // Once an error element has been seen, later calls return without recursing, so the rest of
      // the scan does no work.
      if (!containsErrors) {
        if (element instanceof PsiErrorElement) {
          containsErrors = true;
        } else {
          super.visitElement(element);
        }
      }
    }
  }
}
