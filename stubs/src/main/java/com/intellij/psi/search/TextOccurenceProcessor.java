// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

/** Told of each element at a place where a searched word occurs, from the leaf up; false stops the search. */
public interface TextOccurenceProcessor {
  boolean execute(PsiElement element, int offsetInElement);
}
