package com.intellij.openapi.graph.builder;

/** Deletes model objects shown in a graph; the view's data provider gives it under GRAPH_DELETE_PROVIDER_KEY. */
public abstract class DeleteProvider<N, E> {
  public static final String GRAPH_DELETE_PROVIDER_KEY = "GraphDeleteProvider";

  public abstract boolean canDeleteNode(N node);

  public abstract boolean canDeleteEdge(E edge);

  public abstract boolean deleteNode(N node);

  public abstract boolean deleteEdge(E edge);
}
