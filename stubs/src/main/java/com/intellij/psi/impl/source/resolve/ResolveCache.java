// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source.resolve;

import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;

/** Resolves references; here each time it is asked, so results never go stale after an edit. */
public class ResolveCache {
  public interface PolyVariantResolver<T extends PsiPolyVariantReference> {
    ResolveResult[] resolve(T reference, boolean incompleteCode);
  }

  public <T extends PsiPolyVariantReference> ResolveResult[] resolveWithCaching(T reference, PolyVariantResolver<T> resolver,
                                                                                boolean needToPreventRecursion, boolean incompleteCode) {
    return resolver.resolve(reference, incompleteCode);
  }
}
