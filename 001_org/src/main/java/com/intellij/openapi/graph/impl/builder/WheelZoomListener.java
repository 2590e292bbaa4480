/*
 * Turns wheel movement over the graph view into a zoom step with Ctrl held, a horizontal scroll
 * with Alt, and a vertical scroll otherwise.
 */
package com.intellij.openapi.graph.impl.builder;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelZoomListener implements MouseWheelListener {
  final GraphBuilderImpl builder;

  WheelZoomListener(GraphBuilderImpl builder) {
    this.builder = builder;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    final int wheelRotation = e.getWheelRotation();
    // Only the sign of the rotation is used, so a fast spin moves as far as one notch.
    final int dir = wheelRotation < 0 ? -1 : 1;
    if (e.isControlDown()) {
      // Example: zoom 1.0 with the wheel turned up (dir -1) gives 1.1, turned down gives 0.9; from
      // 0.1 a down step would reach 0 and is ignored.
      final double zoom = builder.view.getZoom() - dir * 0.1;
      if (zoom > 0) {
        builder.view.setZoom(zoom);
        builder.view.updateView();
      }
    } else {
      final Point viewPoint = builder.view.getViewPoint();
      if (e.isAltDown()) {
        // Each notch shifts the view point by 20 in view coordinates.
        builder.view.setViewPoint((int) viewPoint.getX() + dir * 20, (int) viewPoint.getY());
      } else {
        builder.view.setViewPoint((int) viewPoint.getX(), (int) viewPoint.getY() + dir * 20);
      }
      builder.view.updateView();
    }
  }
}
