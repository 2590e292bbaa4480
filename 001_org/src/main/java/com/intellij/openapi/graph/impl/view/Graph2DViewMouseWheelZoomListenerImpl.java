package com.intellij.openapi.graph.impl.view;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DViewMouseWheelZoomListener;

import java.awt.event.MouseWheelEvent;

/**
 * Adapter for wheel zooming. Events are forwarded unchanged, and the zoom limits are stored only
 * by the delegate.
 */
public class Graph2DViewMouseWheelZoomListenerImpl extends GraphBase implements Graph2DViewMouseWheelZoomListener {
  private final a.j.sb delegate;

  public Graph2DViewMouseWheelZoomListenerImpl(final a.j.sb delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
    delegate.mouseWheelMoved(mouseWheelEvent); 
  }

  @Override
  public boolean isCenterZooming() {
    return delegate.a(); 
  }

  @Override
  public void setCenterZooming(boolean b) {
    delegate.a(b); 
  }

  @Override
  public double getMaximumZoom() {
    return delegate.b(); 
  }

  /**
   * a(double) takes the maximum and b(double) the minimum, while a(boolean) sets center zooming.
   * The double type is what keeps these apart.
   */
  @Override
  public void setMaximumZoom(double v) {
    delegate.a(v); 
  }

  @Override
  public double getMinimumZoom() {
    return delegate.c(); 
  }

  @Override
  public void setMinimumZoom(double v) {
    delegate.b(v); 
  }


}
