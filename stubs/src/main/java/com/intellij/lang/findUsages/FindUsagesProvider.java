// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.psi.PsiElement;

/** A language's find-usages answers (registered as lang.findUsagesProvider). */
public interface FindUsagesProvider {
  WordsScanner getWordsScanner();

  boolean canFindUsagesFor(PsiElement element);

  String getHelpId(PsiElement element);

  String getType(PsiElement element);

  String getDescriptiveName(PsiElement element);

  String getNodeText(PsiElement element, boolean useFullName);
}
