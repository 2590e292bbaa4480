package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

/** The Ruby annotator: each element is checked and coloured by RubyAnnotatorVisitor. */
public class RubyAnnotator implements Annotator {
  public void annotate(PsiElement element, AnnotationHolder holder) {
    element.accept(new RubyAnnotatorVisitor(holder));
  }
}
