package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.impl.GraphBase;

import java.awt.Graphics2D;

public class Graph2DRendererImpl extends GraphBase implements com.intellij.openapi.graph.view.Graph2DRenderer {
  private final app.diagram.LayerPainter _delegee;

  public Graph2DRendererImpl(final app.diagram.LayerPainter delegee) {
    super(delegee);
    this._delegee = delegee;
  }


  @Override
  public void paint(Graphics2D gfx, com.intellij.openapi.graph.view.Graph2D graph) {
    _delegee.paintBelow(gfx, GraphBase.unwrap(graph, app.diagram.DiagramGraph.class));
  }

  /**
   * paint and paintSloppy pass identical arguments to different delegate methods, a and b. In
   * both, the Graph2D is unwrapped to app.diagram.DiagramGraph first.
   */
  @Override
  public void paintSloppy(Graphics2D gfx, com.intellij.openapi.graph.view.Graph2D graph) {
    _delegee.paintAbove(gfx, GraphBase.unwrap(graph, app.diagram.DiagramGraph.class));
  }
}
