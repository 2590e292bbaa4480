/*
 * Declares one callback that configures an edge between an inner and an outer node, with a flag
 * saying whether the source end is the inner one.
 */
package com.intellij.openapi.graph.view.hierarchy;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;

public interface DefaultInterEdgeConfigurator {
  void configureEdge(Edge edge, boolean sourceAtInner, Node innerNode, Node outerNode);
}
