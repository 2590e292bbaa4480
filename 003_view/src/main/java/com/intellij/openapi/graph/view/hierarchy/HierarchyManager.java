/*
 * Declares queries on a nested hierarchy for group and folder nodes, inner graphs, the root graph
 * and parent nodes. It also declares operations that group, ungroup and unfold node lists and
 * close a group.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeList;

public interface HierarchyManager {
  boolean isGroupNode(Node node);

  boolean isFolderNode(Node node);

  Graph getInnerGraph(Node folder);

  boolean isRootGraph(Graph graph);

  Node getParentNode(Node node);

  void groupSubgraph(NodeList nodes, Node group);

  void ungroupSubgraph(NodeList nodes);

  void unfoldSubgraph(Graph graph, NodeList nodes);

  void closeGroup(Node group);
}
