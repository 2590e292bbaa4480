package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.d;
import app.diagram.editor.e;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.hierarchy.DefaultInterEdgeConfigurator;

public class DefaultInterEdgeConfiguratorImpl extends GraphBase implements DefaultInterEdgeConfigurator
{
  private final e updater;

  public DefaultInterEdgeConfiguratorImpl(e updater)
  {
    super(updater);
    this.updater = updater;
  }

  public void configureEdge(Edge edge, boolean sourceAtInner, Node innerNode, Node outerNode)
  {
    // Keep this argument order: edge, then sourceAtInner, then the inner node before the outer
    // node. Passing the two nodes the other way round would swap their roles.
    updater.a(GraphBase.unwrap(edge, d.class), sourceAtInner, GraphBase.unwrap(innerNode, a.c.e.class), GraphBase.unwrap(outerNode, a.c.e.class));
  }
}
