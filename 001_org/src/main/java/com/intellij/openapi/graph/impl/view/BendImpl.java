package com.intellij.openapi.graph.impl.view;

import app.diagram.NodePoint;
import com.intellij.openapi.graph.view.Bend;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's Bend over the library's NodePoint. */
public class BendImpl extends GraphBase implements Bend {
  private final NodePoint delegate;

  public BendImpl(NodePoint delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
