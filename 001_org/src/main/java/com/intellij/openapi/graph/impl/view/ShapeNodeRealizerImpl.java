package com.intellij.openapi.graph.impl.view;

import app.diagram.BaseElement;
import com.intellij.openapi.graph.view.ShapeNodeRealizer;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's ShapeNodeRealizer over the library's BaseElement. */
public class ShapeNodeRealizerImpl extends NodeRealizerImpl implements ShapeNodeRealizer {
  private final BaseElement delegate;

  public ShapeNodeRealizerImpl(BaseElement delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
