/*
 * Exposes the graph API's hierarchy queries and grouping operations over a DiagramController. Each
 * method turns its API arguments into the library's Node2, NodeList2 or Graph2 with
 * GraphBase.unwrap and calls the controller. Any node or graph the controller returns is wrapped
 * back into the API type with GraphBase.wrap. The adapter keeps no state of its own beyond the
 * controller.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.DiagramController;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeList;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;

/** Adapter of the graph API's HierarchyManager over the library's DiagramController. */
public class HierarchyManagerImpl extends GraphBase implements HierarchyManager {
  /**
   * The controller that every call goes to; the constructor also hands the same object to
   * GraphBase.
   */
  private final DiagramController delegate;

  public HierarchyManagerImpl(DiagramController delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  /**
   * Unwraps an API node into the library's Node2; every method that takes a node uses it.
   */
  private static Node2 n(Node node) {
    return GraphBase.unwrap(node, Node2.class);
  }

  /**
   * Group membership is whatever the controller's isLinked reports for the node.
   */
  public boolean isGroupNode(Node node) {
    return delegate.isLinked(n(node));
  }

  public boolean isFolderNode(Node node) {
    return delegate.isFolderNode(n(node));
  }

  public Graph getInnerGraph(Node folder) {
    return GraphBase.wrap(delegate.getInnerGraph(n(folder)), Graph.class);
  }

  public boolean isRootGraph(Graph graph) {
    return delegate.isRootGraph(GraphBase.unwrap(graph, Graph2.class));
  }

  /**
   * The parent is the node that nextLinked yields, wrapped as an API Node.
   */
  public Node getParentNode(Node node) {
    return GraphBase.wrap(delegate.nextLinked(n(node)), Node.class);
  }

  public void groupSubgraph(NodeList nodes, Node group) {
    delegate.groupSubgraph(GraphBase.unwrap(nodes, NodeList2.class), n(group));
  }

  public void ungroupSubgraph(NodeList nodes) {
    delegate.ungroupSubgraph(GraphBase.unwrap(nodes, NodeList2.class));
  }

  public void unfoldSubgraph(Graph graph, NodeList nodes) {
    delegate.unfoldSubgraph(GraphBase.unwrap(graph, Graph2.class), GraphBase.unwrap(nodes, NodeList2.class));
  }

  public void closeGroup(Node group) {
    delegate.closeGroup(n(group));
  }
}
