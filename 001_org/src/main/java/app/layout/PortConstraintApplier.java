package app.layout;

import app.geometry.Point2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Node2;

/**
 * Takes port constraints from a drawing: each edge end gets the side of its node where the edge
 * leaves it (the side its end point lies on, or for an end at the center, the side towards the next
 * point of the edge), fixed or not as asked.
 */
public class PortConstraintApplier {
  /** Sets the source and target constraints (Anchor) of the cursor's edges into the maps. */
  public void apply(GraphView graph, EdgeCursor2 edges, EdgeMap2 sourcePorts, boolean sourceFixed,
      EdgeMap2 targetPorts, boolean targetFixed) {
    for (; edges.hasCurrent(); edges.advance()) {
      Edge2 e = edges.current();
      EdgeLayout path = graph.getEdgeBends(e);
      int bends = path.bendCount();
      Point2 source = graph.getEdgeSource(e);
      Point2 target = graph.getEdgeTarget(e);
      sourcePorts.set(e, Anchor.create(sideOf(graph, e.source(), source, bends > 0 ? path.getBend(0) : target), sourceFixed));
      targetPorts.set(e, Anchor.create(sideOf(graph, e.target(), target, bends > 0 ? path.getBend(bends - 1) : source), targetFixed));
    }
  }

  private static byte sideOf(GraphView graph, Node2 node, Point2 end, Point2 next) {
    double dx = end.getX() - graph.getNodeCenterX(node);
    double dy = end.getY() - graph.getNodeCenterY(node);
    if (Math.abs(dx) < 1e-9 && Math.abs(dy) < 1e-9) {
      dx = next.getX() - graph.getNodeCenterX(node);
      dy = next.getY() - graph.getNodeCenterY(node);
    }
    if (Math.abs(dx) * graph.getNodeHeight(node) >= Math.abs(dy) * graph.getNodeWidth(node)) {
      return (byte) (dx >= 0 ? 4 : 8);
    }
    return (byte) (dy < 0 ? 1 : 2);
  }
}
