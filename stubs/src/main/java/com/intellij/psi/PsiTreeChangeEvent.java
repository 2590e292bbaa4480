// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** One PSI change: the file it happened in (null for a whole file added or removed) and the changed child. */
public class PsiTreeChangeEvent {
  private final PsiFile myFile;
  private final PsiElement myChild;

  public PsiTreeChangeEvent(PsiFile file, PsiElement child) {
    myFile = file;
    myChild = child;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public PsiElement getChild() {
    return myChild;
  }
}
