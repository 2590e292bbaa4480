// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

/** Visits a markup tree: each element, then its children. */
public class XmlRecursiveElementVisitor extends XmlElementVisitor {
  public XmlRecursiveElementVisitor() {
  }

  public XmlRecursiveElementVisitor(boolean visitAllFileRoots) {
  }

  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
