/*
 * Forwards inter-edge configuration to an EdgeUpdater. configureEdge unwraps the edge to Edge2 and
 * both nodes to Node2, then passes them on with the sourceAtInner flag unchanged, keeping the
 * inner node before the outer node in the argument order.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.Edge2;
import app.table.Node2;
import app.diagram.editor.EdgeUpdater;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.DefaultInterEdgeConfigurator;

public class DefaultInterEdgeConfiguratorImpl extends GraphBase implements DefaultInterEdgeConfigurator
{
  private final EdgeUpdater updater;

  public DefaultInterEdgeConfiguratorImpl(EdgeUpdater updater)
  {
    super(updater);
    this.updater = updater;
  }

  public void configureEdge(Edge edge, boolean sourceAtInner, Node innerNode, Node outerNode)
  {
    updater.notifyChange(GraphBase.unwrap(edge, Edge2.class), sourceAtInner, GraphBase.unwrap(innerNode, Node2.class), GraphBase.unwrap(outerNode, Node2.class));
  }
}
