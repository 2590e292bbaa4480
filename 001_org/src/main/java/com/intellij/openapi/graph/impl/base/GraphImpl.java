package com.intellij.openapi.graph.impl.base;

import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;
import com.intellij.openapi.graph.base.DataProvider;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeMap;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeMap;
import com.intellij.openapi.graph.impl.GraphBase;

/** Adapter of the graph API's Graph over the library's Graph2. */
public class GraphImpl extends GraphBase implements Graph {
  private final Graph2 delegate;

  public GraphImpl(Graph2 delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  public Node[] getNodeArray() {
    return GraphBase.wrapAll(delegate.getNodeArray(), new Node[delegate.nodeCount()]);
  }

  public Edge[] getEdgeArray() {
    return GraphBase.wrapAll(delegate.getEdgeArray(), new Edge[delegate.edgeCount()]);
  }

  public boolean contains(Edge edge) {
    return delegate.contains(GraphBase.unwrap(edge, Edge2.class));
  }

  public void removeNode(Node node) {
    delegate.removeNode(GraphBase.unwrap(node, Node2.class));
  }

  public void removeEdge(Edge edge) {
    delegate.removeEdge(GraphBase.unwrap(edge, Edge2.class));
  }

  public NodeMap createNodeMap() {
    return GraphBase.wrap(delegate.createNodeMap(), NodeMap.class);
  }

  public EdgeMap createEdgeMap() {
    return GraphBase.wrap(delegate.createEdgeMap(), EdgeMap.class);
  }

  public void disposeNodeMap(NodeMap map) {
    delegate.disposeNodeMap(GraphBase.unwrap(map, app.table.Storage2.class));
  }

  public void disposeEdgeMap(EdgeMap map) {
    delegate.disposeEdgeMap(GraphBase.unwrap(map, app.table.EdgeMap2.class));
  }

  public void addDataProvider(Object key, DataProvider provider) {
    delegate.addDataProvider(key, GraphBase.unwrap(provider, DataProvider2.class));
  }

  public void removeDataProvider(Object key) {
    delegate.removeDataProvider(key);
  }
}
