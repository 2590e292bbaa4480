// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator;

import com.intellij.psi.PsiFile;

/** Hashes the fragments of a file into the search's collector. */
public interface DuplocateVisitor {
  void visitFile(PsiFile file);
}
