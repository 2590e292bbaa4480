/*
 * Annotates each element by handing it to a new SASS annotator visitor bound to the given holder.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

public class SASSAnnotator implements Annotator {
  public void annotate(PsiElement element, AnnotationHolder holder) {
    element.accept(new SASSAnnotatorVisitor(holder));
  }
}
