// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/** The reference providers that contributors register, each for the elements its pattern accepts. */
public class PsiReferenceRegistrar {
  private final List<Object[]> myProviders = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myProviders.add(new Object[]{pattern, provider});
  }

  /** The references the registered providers give for an element. */
  public List<PsiReference> getReferences(PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    for (Object[] p : myProviders) {
      if (((ElementPattern<?>)p[0]).accepts(element)) {
        for (PsiReference r : ((PsiReferenceProvider)p[1]).getReferencesByElement(element, new ProcessingContext())) result.add(r);
      }
    }
    return result;
  }
}
