package com.intellij.openapi.graph.impl.view;

import app.diagram.PortHolder;
import com.intellij.openapi.graph.view.BendCursor;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's BendCursor over the library's PortHolder. */
public class BendCursorImpl extends GraphBase implements BendCursor {
  private final PortHolder delegate;

  public BendCursorImpl(PortHolder delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
