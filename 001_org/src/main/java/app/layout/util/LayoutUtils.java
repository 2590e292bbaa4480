package app.layout.util;

import app.layout.Geometry;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Node2;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/** Tools that move the nodes of a layout graph as a whole. */
public final class LayoutUtils {
  private LayoutUtils() {
  }

  /** Moves every node that juts out of the rectangle into it (as far as its size allows). */
  public static void clipToBounds(GraphView graph, double x, double y, double width, double height) {
    for (Cursor2 c = graph.nodes(); c.hasNext2(); c.advance()) {
      Node2 v = c.current();
      double w = graph.getNodeWidth(v), h = graph.getNodeHeight(v);
      double cx = Math.max(x + w / 2, Math.min(x + width - w / 2, graph.getNodeCenterX(v)));
      double cy = Math.max(y + h / 2, Math.min(y + height - h / 2, graph.getNodeCenterY(v)));
      graph.setNodeCenter(v, cx, cy);
    }
  }

  /**
   * Moves the layout into the middle of the rectangle, and shrinks the distances of the nodes
   * (not their sizes) where it is larger.
   */
  public static void fitToBounds(GraphView graph, Rectangle bounds) {
    if (graph.isEmpty()) {
      return;
    }
    Rectangle2D box = Geometry.nodeBounds(graph, graph.nodes());
    double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (Cursor2 c = graph.nodes(); c.hasNext2(); c.advance()) {
      minX = Math.min(minX, graph.getNodeCenterX(c.current()));
      maxX = Math.max(maxX, graph.getNodeCenterX(c.current()));
      minY = Math.min(minY, graph.getNodeCenterY(c.current()));
      maxY = Math.max(maxY, graph.getNodeCenterY(c.current()));
    }
    double scale = 1;
    if (maxX > minX) {
      scale = Math.min(scale, (bounds.getWidth() - (box.getWidth() - (maxX - minX))) / (maxX - minX));
    }
    if (maxY > minY) {
      scale = Math.min(scale, (bounds.getHeight() - (box.getHeight() - (maxY - minY))) / (maxY - minY));
    }
    scale = Math.max(0, scale);
    for (Cursor2 c = graph.nodes(); c.hasNext2(); c.advance()) {
      Node2 v = c.current();
      graph.setNodeCenter(v, bounds.getCenterX() + (graph.getNodeCenterX(v) - box.getCenterX()) * scale,
          bounds.getCenterY() + (graph.getNodeCenterY(v) - box.getCenterY()) * scale);
    }
  }
}
