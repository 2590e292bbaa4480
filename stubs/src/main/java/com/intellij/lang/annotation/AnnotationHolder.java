// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/** Collects the annotations that annotators make on one file. */
public class AnnotationHolder {
  private final List<Annotation> myAnnotations = new ArrayList<>();

  public Annotation createErrorAnnotation(PsiElement element, String message) {
    return add(new Annotation(element, HighlightSeverity.ERROR, message));
  }

  public Annotation createWarningAnnotation(PsiElement element, String message) {
    return add(new Annotation(element, HighlightSeverity.WARNING, message));
  }

  public Annotation createInfoAnnotation(PsiElement element, String message) {
    return add(new Annotation(element, HighlightSeverity.INFORMATION, message));
  }

  private Annotation add(Annotation annotation) {
    myAnnotations.add(annotation);
    return annotation;
  }

  public List<Annotation> getAnnotations() {
    return myAnnotations;
  }
}
