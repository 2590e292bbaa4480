/*
 * Resolves a simple CSS selector through the descriptor provider found for the element, with
 * caching from the base class. Text that cannot be a selector stays unresolved. Otherwise, targets
 * come from the provider's declarations for the enclosing CssSimpleSelector, falling back to that
 * enclosing element itself when no list is obtained.
 */
package com.intellij.psi.css.impl.util.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.impl.source.resolve.reference.impl.PsiPolyVariantCachingReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

/**
 * Reference for CssSimpleSelector
 */
public class CssSimpleSelectorReference extends PsiPolyVariantCachingReference implements CssReference {
  private final PsiElement myElement;
  /**
   * Returned by isSoft, so the creator decides whether an unresolved selector counts as an error.
   */
  private final boolean mySoft;

  public CssSimpleSelectorReference(final PsiElement element, boolean soft) {
    myElement = element;
    mySoft = soft;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public TextRange getRangeInElement() {
    return new TextRange(0,myElement.getTextLength());
  }

  public PsiElement resolve() {
    final ResolveResult[] resolveResults = multiResolve(false);
    // A single target is returned directly; no targets or several give null, and several
    // candidates are only reachable through multiResolve.
    return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
  }

  public String getCanonicalText() {
    return myElement.getText();
  }

  public PsiElement handleElementRename(final String newElementName)
    throws IncorrectOperationException {
    return null;
  }

  public PsiElement bindToElement(@NotNull final PsiElement element)
    throws IncorrectOperationException {
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    // Identity match against all resolve results.
    final ResolveResult[] results = multiResolve(false);

    for (ResolveResult result : results) {
      if (result.getElement() == element) {
        return true;
      }
    }
    return false;
  }

  /**
   * Completions come from the descriptor utilities for this element, not from the resolve results.
   */
  public Object[] getVariants() {
    return CssDescriptorsUtil.getSimpleSelectors(myElement);
  }

  public boolean isSoft() {
    return mySoft;
  }

  @Override
  public String getUnresolvedMessage() {
    return CssBundle.message("invalid.css.selector");
  }

  @NotNull
  protected ResolveResult[] resolveInner(boolean incompleteCode) {
    PsiElement[] declarations = null;
    if (CssDescriptorsUtil.isPossibleSelector(myElement.getText(), myElement)) {
      PsiElement declaration = myElement.getParent();
      if (declaration instanceof CssSimpleSelector) {
        final CssElementDescriptorProvider descriptorProvider =
          CssDescriptorsUtil.findDescriptorProvider(myElement);

        if (descriptorProvider != null) {
          declarations = descriptorProvider.getDeclarationsForSimpleSelector((CssSimpleSelector)declaration);
        }
      }
      // declarations is null when the parent is not a CssSimpleSelector, when no provider is
      // found, or when the provider returns null; the parent then becomes the single target. A
      // provider that returns an empty array leaves the reference unresolved instead.
      if (declarations == null) {
        return new ResolveResult[] { new PsiElementResolveResult(declaration) };
      }
      else {
        final ResolveResult[] results = new ResolveResult[declarations.length];

        for (int i = 0; i < declarations.length; i++) {
          results[i] = new PsiElementResolveResult(declarations[i]);
        }
        return results;
      }
    }
    else {
      return ResolveResult.EMPTY_ARRAY;
    }
  }
}
