package com.intellij.openapi.graph.impl.view;

import app.diagram.Annotation;
import com.intellij.openapi.graph.layout.EdgeLabelLayout;
import com.intellij.openapi.graph.view.EdgeLabel;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's EdgeLabel, EdgeLabelLayout over the library's Annotation. */
public class EdgeLabelImpl extends GraphBase implements EdgeLabel, EdgeLabelLayout {
  private final Annotation delegate;

  public EdgeLabelImpl(Annotation delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
