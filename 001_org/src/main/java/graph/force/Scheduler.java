package graph.force;

import app.geometry.Point2;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;

import java.util.Comparator;

/**
 * Picks the nodes of a drawing that form its outer ring around a center: those within the limit
 * of the ring's radius (only inside it, or on both sides when relaxed). The radius is the largest
 * distance from the center when it is adjusted, else the spacing. The ring nodes are marked in the
 * pinned map and given in the order of their angles around the center.
 */
class Scheduler {
  private Storage2 pinned;
  private boolean adjustRadius;
  private boolean relaxed;
  private double limit;
  private double spacing;
  private Point2 center = new Point2(0, 0);
  private GraphView graph;
  private double radius;

  void setPinned(Storage2 pinned) { this.pinned = pinned; }

  void setAdjustRadius(boolean adjustRadius) { this.adjustRadius = adjustRadius; }

  void setRelaxed(boolean relaxed) { this.relaxed = relaxed; }

  void setLimit(double limit) { this.limit = limit; }

  void setSpacing(double spacing) { this.spacing = spacing; }

  void setCenter(Point2 center) { this.center = center; }

  void setGraph(GraphView graph) { this.graph = graph; }

  /** The radius of the ring of the last result. */
  double value() { return radius; }

  NodeList2 result() {
    radius = spacing;
    if (adjustRadius) {
      radius = 0;
      for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
        radius = Math.max(radius, Point2.distance(center, graph.getNodeCenter(c.current())));
      }
    }
    NodeList2 ring = new NodeList2();
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      Node2 v = c.current();
      double d = Point2.distance(center, graph.getNodeCenter(v));
      if (relaxed ? Math.abs(d - radius) <= limit : d >= radius - limit) {
        ring.add(v);
        if (pinned != null) pinned.setBool(v, true);
      }
    }
    ring.sort(new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(angle((Node2) a), angle((Node2) b));
      }
    });
    return ring;
  }

  private double angle(Node2 v) {
    return Math.atan2(graph.getNodeCenterY(v) - center.getY(), graph.getNodeCenterX(v) - center.getX());
  }
}
