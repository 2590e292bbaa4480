// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Visits an element and everything below it. */
public abstract class PsiRecursiveElementVisitor extends PsiElementVisitor {
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
