package app.diagram;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Zooms a graph view with the mouse wheel, by 1.25 a notch within a minimum and a maximum zoom:
 * around the view's center, or keeping the world point under the mouse in place.
 */
public class WheelZoomListener implements MouseWheelListener {
  private boolean centerZooming = true;
  private double maximumZoom = 4;
  private double minimumZoom = 0.05;

  /** The event may come from a view or from its canvas (which sits at the view's origin). */
  public void mouseWheelMoved(MouseWheelEvent e) {
    Component c = e.getComponent();
    while (c != null && !(c instanceof GraphView)) c = c.getParent();
    if (c == null || e.getWheelRotation() == 0) return;
    GraphView view = (GraphView) c;
    double zoom = Math.max(minimumZoom, Math.min(maximumZoom, view.getZoom() * Math.pow(1.25, -e.getWheelRotation())));
    if (centerZooming) {
      view.setZoom(zoom);
      return;
    }
    int x = e.getX(), y = e.getY();
    double wx = view.toWorldX(x), wy = view.toWorldY(y);
    view.setZoom(zoom);
    view.setViewPoint(wx - x / zoom, wy - y / zoom);
  }

  public boolean isCenterZooming() {
    return centerZooming;
  }

  public void setCenterZooming(boolean centerZooming) {
    this.centerZooming = centerZooming;
  }

  public double getMaximumZoom() {
    return maximumZoom;
  }

  public void setMaximumZoom(double maximumZoom) {
    this.maximumZoom = maximumZoom;
  }

  public double getMinimumZoom() {
    return minimumZoom;
  }

  public void setMinimumZoom(double minimumZoom) {
    this.minimumZoom = minimumZoom;
  }
}
