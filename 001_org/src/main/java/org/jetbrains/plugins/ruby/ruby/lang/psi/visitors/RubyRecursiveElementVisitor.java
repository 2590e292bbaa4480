package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElement;

/**
 * Visits a Ruby element and everything below it.
 */
public class RubyRecursiveElementVisitor extends RubyElementVisitor {
  public void visitElement(PsiElement element) {
    element.acceptChildren(this);
  }
}
