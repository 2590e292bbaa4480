/*
 * Declares a GraphFactory extension that builds graphs, nodes and node realizers from a hint
 * object. It also holds settable default realizers for group and folder nodes and an on or off
 * switch for proxy node realizers.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.GraphFactory;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.NodeRealizer;

public interface DefaultHierarchyGraphFactory extends GraphFactory {
  Graph createGraph(Object hint);

  Node createNode(Graph graph, Object hint);

  NodeRealizer createNodeRealizer(Object hint);

  void setDefaultGroupNodeRealizer(NodeRealizer realizer);

  NodeRealizer getDefaultGroupNodeRealizer();

  void setDefaultFolderNodeRealizer(NodeRealizer realizer);

  NodeRealizer getDefaultFolderNodeRealizer();

  void setProxyNodeRealizerEnabled(boolean enabled);

  boolean isProxyNodeRealizerEnabled();
}
