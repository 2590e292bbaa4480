/*
 * Declares a MouseWheelListener with a center-zooming flag and a minimum and a maximum zoom value,
 * each of which can be read and set.
 */
package com.intellij.openapi.graph.view;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public interface Graph2DViewMouseWheelZoomListener extends MouseWheelListener
{

  public void mouseWheelMoved( MouseWheelEvent event );

  public boolean isCenterZooming();

  public void setCenterZooming( boolean centerZooming );

  public double getMaximumZoom();

  public void setMaximumZoom( double maximumZoom );

  public double getMinimumZoom();

  public void setMinimumZoom( double minimumZoom );
}
