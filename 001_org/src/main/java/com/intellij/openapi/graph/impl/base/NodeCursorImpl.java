package com.intellij.openapi.graph.impl.base;

import app.table.Cursor2;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's NodeCursor over the library's Cursor2. */
public class NodeCursorImpl extends GraphBase implements NodeCursor {
  private final Cursor2 delegate;

  public NodeCursorImpl(Cursor2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
