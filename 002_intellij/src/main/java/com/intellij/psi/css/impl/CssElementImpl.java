/*
 * Base class of the CSS PSI composites. It keeps a cache flag that a subtree change clears, and it
 * collects direct children of given types into typed arrays. References come from the provider
 * registry, and copies are made through CssTreeElementFactory so they get the same concrete class.
 */
package com.intellij.psi.css.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.impl.source.PsiElementArrayConstructor;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A CSS node that is its own PSI element. Subclasses keep values worked out from their children
 * in initCache; checkIfCached runs it again once the subtree has changed.
 */
class CssElementImpl extends CompositePsiElement implements CssElement {
  /**
   * True once initCache has run for the present subtree; subtreeChanged sets it back to false, and
   * CssLazyElementImpl sets it to true.
   */
  boolean myCached;

  CssElementImpl(IElementType type) {
    super(type);
  }

  protected void initCache() {
  }

  /**
   * Subclasses call this before reading cached values, so initCache runs at most once between
   * changes.
   */
  protected void checkIfCached() {
    if (!myCached) {
      initCache();
      myCached = true;
    }
  }

  protected void invalidateCache() {
    myCached = false;
  }

  /**
   * super runs first, then the flag is cleared, so the next checkIfCached rebuilds from the
   * changed children.
   */
  public void subtreeChanged() {
    super.subtreeChanged();
    invalidateCache();
  }

  protected PsiElement[] getChildrenAsPsiElements(TokenSet filter, PsiElementArrayConstructor constructor) {
    final List<PsiElement> list = collectChildren(filter);
    return list.toArray(constructor.newPsiElementArray(list.size()));
  }

  /**
   * The array is made by reflection with elementClass as its component type, so callers can cast
   * the result to, for example, CssDeclaration[]. A collected child that is not an elementClass
   * would make toArray throw ArrayStoreException.
   */
  protected PsiElement[] getChildrenAsPsiElements(TokenSet filter, Class<? extends PsiElement> elementClass) {
    final List<PsiElement> list = collectChildren(filter);
    return list.toArray((PsiElement[])Array.newInstance(elementClass, list.size()));
  }

  /**
   * Only direct children are walked, in tree order; deeper descendants of a matching type are not
   * collected.
   */
  private List<PsiElement> collectChildren(TokenSet filter) {
    final List<PsiElement> list = new ArrayList<PsiElement>();
    for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (filter.contains(child.getElementType())) list.add(child.getPsi());
    }
    return list;
  }

  /** The references that the registered reference providers give for this element. */
  public PsiReference[] getReferences() {
    return ReferenceProvidersRegistry.getReferencesFromProviders(this, CssElement.class);
  }

  /**
   * The factory picks the class from the element type, so a copy of a CssRulesetImpl is again a
   * CssRulesetImpl.
   */
  protected CompositeElement createEmptyCopy() {
    return CssTreeElementFactory.createComposite(getElementType());
  }

  public String toString() {
    return getElementType().toString();
  }
}
