package com.intellij.openapi.graph.impl.builder;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.Graph2D;
import java.util.HashSet;
import java.util.Set;

/**
 * The marks of one update pass: the nodes and edges the pass created, and those it met again
 * (viewed). Both count as updated; what is not updated after a pass is stale.
 */
public class GraphUpdateModel {
  private final Graph2D graph;
  private final Set<Node> createdNodes = new HashSet<Node>();
  private final Set<Node> viewedNodes = new HashSet<Node>();
  private final Set<Edge> createdEdges = new HashSet<Edge>();
  private final Set<Edge> viewedEdges = new HashSet<Edge>();

  public GraphUpdateModel(Graph2D graph) {
    this.graph = graph;
  }

  public void clearUpdateModel() {
    createdNodes.clear();
    viewedNodes.clear();
    createdEdges.clear();
    viewedEdges.clear();
  }

  public void setNodeWasCreated(Node node) {
    createdNodes.add(node);
  }

  public boolean isNodeWasCreated(Node node) {
    return createdNodes.contains(node);
  }

  public void setNodeWasViewed(Node node) {
    viewedNodes.add(node);
  }

  public boolean isNodeWasUpdated(Node node) {
    return createdNodes.contains(node) || viewedNodes.contains(node);
  }

  public void setEdgeWasCreated(Edge edge) {
    createdEdges.add(edge);
  }

  public boolean isEdgeWasCreated(Edge edge) {
    return createdEdges.contains(edge);
  }

  public void setEdgeWasViewed(Edge edge) {
    viewedEdges.add(edge);
  }

  public boolean isEdgeWasUpdated(Edge edge) {
    return createdEdges.contains(edge) || viewedEdges.contains(edge);
  }
}
