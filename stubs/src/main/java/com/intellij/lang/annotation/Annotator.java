// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

/** Adds errors, warnings and colours to the elements of a file, one element a call. */
public interface Annotator {
  void annotate(PsiElement element, AnnotationHolder holder);
}
