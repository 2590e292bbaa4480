package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.impl.GraphBase;

import java.awt.Graphics2D;

public class Graph2DRendererImpl extends GraphBase implements com.intellij.openapi.graph.view.Graph2DRenderer {
  private final a.j.ob _delegee;

  public Graph2DRendererImpl(final a.j.ob delegee) {
    super(delegee);
    this._delegee = delegee;
  }


  @Override
  public void paint(Graphics2D gfx, com.intellij.openapi.graph.view.Graph2D graph) {
    _delegee.a(gfx, (a.j.f) GraphBase.unwrap(graph, a.j.f.class));
  }

  /**
   * paint and paintSloppy pass identical arguments to different delegate methods, a and b. In
   * both, the Graph2D is unwrapped to a.j.f first.
   */
  @Override
  public void paintSloppy(Graphics2D gfx, com.intellij.openapi.graph.view.Graph2D graph) {
    _delegee.b(gfx, (a.j.f) GraphBase.unwrap(graph, a.j.f.class));
  }
}
