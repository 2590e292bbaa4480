package com.intellij.openapi.graph.impl.view;

import app.diagram.LayoutEvent;
import com.intellij.openapi.graph.view.Graph2DEvent;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's Graph2DEvent over the library's LayoutEvent. */
public class Graph2DEventImpl extends GraphBase implements Graph2DEvent {
  private final LayoutEvent delegate;

  public Graph2DEventImpl(LayoutEvent delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
