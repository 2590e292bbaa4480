// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Visits an element and everything below it. */
public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
  protected PsiRecursiveElementVisitor() {
  }

  /** visitAllFileRoots: also the roots of the file's other languages; files have one root here. */
  protected PsiRecursiveElementVisitor(boolean visitAllFileRoots) {
  }

  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
