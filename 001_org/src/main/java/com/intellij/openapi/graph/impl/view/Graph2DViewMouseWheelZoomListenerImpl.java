/*
 * Exposes a WheelZoomListener as a Graph2DViewMouseWheelZoomListener. Wheel events, the
 * center-zooming flag and the zoom bounds are forwarded unchanged, so all state lives in the
 * wrapped listener.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.WheelZoomListener;

import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Graph2DViewMouseWheelZoomListener;

import java.awt.event.MouseWheelEvent;

public class Graph2DViewMouseWheelZoomListenerImpl extends GraphBase implements Graph2DViewMouseWheelZoomListener {
  private final WheelZoomListener delegate;

  public Graph2DViewMouseWheelZoomListenerImpl(final WheelZoomListener delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
    // The AWT event is passed through untouched, with no wrapping.
    delegate.mouseWheelMoved(mouseWheelEvent); 
  }

  @Override
  public boolean isCenterZooming() {
    return delegate.isCenterZooming(); 
  }

  @Override
  public void setCenterZooming(boolean centerZooming) {
    delegate.setCenterZooming(centerZooming); 
  }

  @Override
  public double getMaximumZoom() {
    // Each bound is forwarded on its own and reaches the listener exactly as given.
    return delegate.getMaximumZoom(); 
  }

  @Override
  public void setMaximumZoom(double maximumZoom) {
    delegate.setMaximumZoom(maximumZoom); 
  }

  @Override
  public double getMinimumZoom() {
    return delegate.getMinimumZoom(); 
  }

  @Override
  public void setMinimumZoom(double minimumZoom) {
    delegate.setMinimumZoom(minimumZoom); 
  }


}
