package com.intellij.openapi.graph.impl.view;

import app.diagram.Annotation;
import app.diagram.EdgeRealizer2;
import com.intellij.openapi.graph.layout.EdgeLayout;
import com.intellij.openapi.graph.view.EdgeLabel;
import com.intellij.openapi.graph.view.EdgeRealizer;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's EdgeRealizer, EdgeLayout over the library's EdgeRealizer2. */
public class EdgeRealizerImpl extends GraphBase implements EdgeRealizer, EdgeLayout {
  private final EdgeRealizer2 delegate;

  public EdgeRealizerImpl(EdgeRealizer2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public int labelCount() {
    return delegate.getAnnotationCount();
  }

  public EdgeLabel getLabel(int index) {
    return GraphBase.wrap(delegate.getAnnotation(index), EdgeLabel.class);
  }

  public void addLabel(EdgeLabel label) {
    delegate.addAnnotation(GraphBase.unwrap(label, Annotation.class));
  }

  public void removeLabel(EdgeLabel label) {
    delegate.removeAnnotation(GraphBase.unwrap(label, Annotation.class));
  }

  public EdgeRealizer createCopy() {
    return GraphBase.wrap(delegate.copy(), EdgeRealizer.class);
  }
}
