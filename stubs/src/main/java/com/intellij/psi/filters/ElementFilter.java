// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

/** Tells which elements a reference provider or completion applies to. */
public interface ElementFilter {
  boolean isAcceptable(Object element, PsiElement context);

  boolean isClassAcceptable(Class hintClass);
}
