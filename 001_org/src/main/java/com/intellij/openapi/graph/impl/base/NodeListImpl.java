/*
 * Keeps API nodes in a library list as their Node2 objects, and reports that list's size.
 */
package com.intellij.openapi.graph.impl.base;

import app.table.NodeList2;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.base.Node;
import app.table.Node2;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's NodeList over the library's NodeList2. */
public class NodeListImpl extends GraphBase implements NodeList {
  private final NodeList2 delegate;

  public NodeListImpl(NodeList2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public void add(Node node) {
    // Stores the library node behind the adapter, not the adapter itself.
    delegate.add(GraphBase.unwrap(node, Node2.class));
  }

  public int size() {
    return delegate.size();
  }
}
