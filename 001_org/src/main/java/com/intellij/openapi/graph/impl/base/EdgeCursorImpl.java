package com.intellij.openapi.graph.impl.base;

import app.table.EdgeCursor2;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's EdgeCursor over the library's EdgeCursor2. */
public class EdgeCursorImpl extends GraphBase implements EdgeCursor {
  private final EdgeCursor2 delegate;

  public EdgeCursorImpl(EdgeCursor2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
