/*
 * Gives an API node its graph by wrapping the library node's graph.
 */
package com.intellij.openapi.graph.impl.base;

import app.table.Node2;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's Node over the library's Node2. */
public class NodeImpl extends GraphBase implements Node {
  private final Node2 delegate;

  public NodeImpl(Node2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public Graph getGraph() {
    // A cached adapter of any Graph subtype is returned as it is.
    return GraphBase.wrap(delegate.getGraph(), Graph.class);
  }
}
