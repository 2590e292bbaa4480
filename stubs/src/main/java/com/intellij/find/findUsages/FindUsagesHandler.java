// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.Processor;

/** Finds the usages of an element: by default each reference that the host's references search finds. */
public abstract class FindUsagesHandler {
  private final PsiElement myElement;

  protected FindUsagesHandler(PsiElement element) {
    myElement = element;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  /** The elements whose references are the usages: the element itself. */
  public PsiElement[] getPrimaryElements() {
    return new PsiElement[]{myElement};
  }

  public void processElementUsages(PsiElement element, Processor<UsageInfo> processor, FindUsagesOptions options) {
    for (PsiReference reference : ReferencesSearch.search(element).findAll()) {
      if (!processor.process(new UsageInfo(reference))) return;
    }
  }
}
