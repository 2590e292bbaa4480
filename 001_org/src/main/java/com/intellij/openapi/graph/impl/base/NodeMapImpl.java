/*
 * Forwards boolean node marks to the library storage, keyed by Node2.
 */
package com.intellij.openapi.graph.impl.base;

import app.table.Storage2;
import com.intellij.openapi.graph.base.NodeMap;
import com.intellij.openapi.graph.base.Node;
import app.table.Node2;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's NodeMap over the library's Storage2. */
public class NodeMapImpl extends GraphBase implements NodeMap {
  private final Storage2 delegate;

  public NodeMapImpl(Storage2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public void setBool(Node node, boolean value) {
    // Every adapter of one library node passes that same Node2 here.
    delegate.setBool(GraphBase.unwrap(node, Node2.class), value);
  }
}
