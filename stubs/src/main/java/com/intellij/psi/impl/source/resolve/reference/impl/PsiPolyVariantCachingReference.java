// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;

/** A reference whose targets are worked out by resolveInner; resolve gives the one target, or null. */
public abstract class PsiPolyVariantCachingReference implements PsiPolyVariantReference {
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    return resolveInner(incompleteCode);
  }

  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  protected abstract ResolveResult[] resolveInner(boolean incompleteCode);
}
