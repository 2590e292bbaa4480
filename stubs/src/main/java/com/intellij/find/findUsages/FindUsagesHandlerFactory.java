// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

/** Gives the find-usages handler of the elements it can search for (extension point findUsagesHandlerFactory). */
public abstract class FindUsagesHandlerFactory {
  public abstract boolean canFindUsages(PsiElement element);

  public abstract FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlightUsages);
}
