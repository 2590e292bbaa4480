package com.intellij.openapi.graph.base;

public interface Graph {
  Node[] getNodeArray();

  Edge[] getEdgeArray();

  boolean contains(Edge edge);

  void removeNode(Node node);

  void removeEdge(Edge edge);

  NodeMap createNodeMap();

  EdgeMap createEdgeMap();

  void disposeNodeMap(NodeMap map);

  void disposeEdgeMap(EdgeMap map);

  void addDataProvider(Object key, DataProvider provider);

  void removeDataProvider(Object key);
}
