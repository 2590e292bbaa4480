package com.intellij.openapi.graph.impl.base;

import app.table.Edge2;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's Edge over the library's Edge2. */
public class EdgeImpl extends GraphBase implements Edge {
  private final Edge2 delegate;

  public EdgeImpl(Edge2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
