// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

/** Makes the find-usages handler of the elements it accepts (registered as findUsagesHandlerFactory). */
public abstract class FindUsagesHandlerFactory {
  public abstract boolean canFindUsages(PsiElement element);

  public abstract FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlighting);
}
