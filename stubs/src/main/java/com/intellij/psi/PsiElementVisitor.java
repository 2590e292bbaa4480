// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.psi.templateLanguages.OuterLanguageElement;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {
  }

  public void visitFile(PsiFile file) {
    visitElement(file);
  }

  public void visitWhiteSpace(PsiWhiteSpace space) {
    visitElement(space);
  }

  public void visitComment(PsiComment comment) {
    visitElement(comment);
  }

  public void visitOuterLanguageElement(OuterLanguageElement element) {
    visitElement(element);
  }

  public void visitErrorElement(PsiErrorElement element) {
    visitElement(element);
  }
}
