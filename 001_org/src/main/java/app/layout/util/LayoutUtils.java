package app.layout.util;

import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Node2;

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
}
