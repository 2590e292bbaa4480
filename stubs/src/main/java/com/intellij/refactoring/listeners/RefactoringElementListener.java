// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

/** Told of an element a refactoring renamed, so that what refers to it (run configurations ...) follows. */
public interface RefactoringElementListener {
  void elementRenamed(PsiElement newElement);
}
