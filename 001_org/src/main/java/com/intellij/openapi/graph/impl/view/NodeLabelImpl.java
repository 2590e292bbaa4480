package com.intellij.openapi.graph.impl.view;

import app.diagram.Connector;
import com.intellij.openapi.graph.layout.NodeLabelLayout;
import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's NodeLabel, NodeLabelLayout over the library's Connector. */
public class NodeLabelImpl extends GraphBase implements NodeLabel, NodeLabelLayout {
  private final Connector delegate;

  public NodeLabelImpl(Connector delegate) {
    super(delegate);
    this.delegate = delegate;
  }
}
