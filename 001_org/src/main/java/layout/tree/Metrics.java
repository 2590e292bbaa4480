package layout.tree;

import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.Storage2;

import java.util.Comparator;

/**
 * The radial placer: lays out a tree whose edges point from the root to the children. Each node's
 * children lie on circles around it, in a wedge of angleOf(node) degrees turned away from the
 * node's parent (the root's wedge is setAngle's, all around by default). Angles are in degrees,
 * counted from the direction towards the parent; a child takes the wedge left + right that its
 * subtree's circle fills, seen from the parent, and its edge is stretched until the children fit.
 * Subtrees never overlap. The root is placed at the origin, further trees of a forest beside it.
 */
public class Metrics {
  /** The free space kept between the circles of two subtrees. */
  private static final double GAP = 20;

  private double angle = 360;
  private boolean sorted;
  private GraphView graph;
  private Storage2 infos;

  /** The wedge of the root's children, in degrees. */
  public void setAngle(double degrees) {
    angle = degrees;
  }

  /** With true, each node's children keep the order of their angles around it in the given drawing. */
  public void setSorted(boolean sorted) {
    this.sorted = sorted;
  }

  protected boolean isEdgeOrderingEnabled() {
    return sorted;
  }

  protected double baseAngle() {
    return angle;
  }

  /** The wedge of the children of a node other than a root: all but the quarter towards its parent. */
  protected double baseDegrees() {
    return 270;
  }

  /** The share by which the children's edges grow while they don't fit their wedge. */
  protected double spacing() {
    return 0.1;
  }

  /** The shortest edge of the layout. */
  protected double defaultLength() {
    return 2 * GAP;
  }

  protected double angleOf(Node2 v) {
    return v.inDegree() == 0 ? baseAngle() : baseDegrees();
  }

  protected NodeInfo info(Node2 v) {
    NodeInfo info = (NodeInfo) infos.get(v);
    if (info == null) {
      info = new NodeInfo();
      infos.set(v, info);
    }
    return info;
  }

  /** Lays out the tree (or forest) of the graph. */
  public void placeNodes(GraphView g) {
    graph = g;
    infos = g.createNodeMap();
    double x = 0;
    double previous = -1;
    for (Node2 root : g.getNodeArray()) {
      if (root.inDegree() == 0) {
        measure(root);
        double left = 0, right = 0;
        for (double[] disk : info(root).shape) {
          left = Math.max(left, disk[2] + disk[0]);
          right = Math.max(right, disk[2] - disk[0]);
        }
        // Trees of a forest stand in a row, each beside the one before (x turns round: 0 points left).
        if (previous >= 0) {
          x += previous + GAP + left;
        }
        place(root, x, 0, 0);
        previous = right;
      }
    }
    g.disposeNodeMap(infos);
    infos = null;
  }

  /** Orders the children by the angle at which they stand around the node in the given drawing. */
  protected void orderEdges(final Node2 v) {
    if (isEdgeOrderingEnabled()) {
      final double x = graph.getNodeCenterX(v), y = graph.getNodeCenterY(v);
      v.sortOutEdges(new Comparator() {
        public int compare(Object a, Object b) {
          return Double.compare(angle(((Edge2) a).target()), angle(((Edge2) b).target()));
        }

        private double angle(Node2 w) {
          return Math.atan2(graph.getNodeCenterY(w) - y, graph.getNodeCenterX(w) - x);
        }
      });
    }
  }

  /**
   * Sets the wedge that each child's subtree fills, seen from the node, at the child's length; a
   * subtree that would come nearer to the node than their gap gets a full turn, so that it moves out.
   */
  protected void clearAngles(Node2 v) {
    double own = nodeRadius(v);
    for (Cursor2 c = v.successors(); c.hasCurrent(); c.advance()) {
      NodeInfo w = info(c.current());
      w.left = 0;
      w.right = 0;
      w.shift = 0;
      for (double[] disk : w.shape) {
        // The child stands at (length, 0) and faces the node: its shape is turned half round.
        double cx = w.length - disk[0], cy = -disk[1];
        double d = Math.hypot(cx, cy);
        if (d < own + disk[2] + GAP) {
          w.left = w.right = 360;
          break;
        }
        double at = Math.toDegrees(Math.atan2(cy, cx));
        double half = Math.toDegrees(Math.asin(Math.min(1, (disk[2] + GAP / 2) / d)));
        w.left = Math.max(w.left, half - at);
        w.right = Math.max(w.right, at + half);
      }
    }
  }

  /** Stretches the children's edges until they fit the node's wedge, and centers them in it. */
  protected void placeChildren(Node2 v) {
    double base = angleOf(v);
    while (true) {
      clearAngles(v);
      double total = 0;
      for (Cursor2 c = v.successors(); c.hasCurrent(); c.advance()) {
        total += info(c.current()).span();
      }
      if (total <= base) {
        for (Cursor2 c = v.successors(); c.hasCurrent(); c.advance()) {
          info(c.current()).shift = (base - total) / 2;
        }
        return;
      }
      for (Cursor2 c = v.successors(); c.hasCurrent(); c.advance()) {
        info(c.current()).length *= 1 + spacing();
      }
    }
  }

  private double nodeRadius(Node2 v) {
    return Math.hypot(graph.getNodeWidth(v), graph.getNodeHeight(v)) / 2;
  }

  /**
   * Places the children of v (measured first) around it and notes the shape of v's subtree: its
   * nodes' circles seen from v, the direction to v's parent along the x axis.
   */
  private void measure(Node2 v) {
    double own = nodeRadius(v);
    for (Cursor2 c = v.successors(); c.hasCurrent(); c.advance()) {
      measure(c.current());
    }
    orderEdges(v);
    Node2[] children = new Node2[v.outDegree()];
    int n = 0;
    for (EdgeCursor2 c = v.outEdges(); c.hasCurrent(); c.advance()) {
      children[n++] = c.current().target();
      info(children[n - 1]).length = Math.max(defaultLength(), own + nodeRadius(children[n - 1]) + GAP);
    }
    if (n > 0) {
      placeChildren(v);
    }
    // Each child stands at its wanted angle, moved only as far as needed to keep its wedge apart
    // from its siblings' and inside v's wedge.
    double start = (360 - angleOf(v)) / 2;
    double end = start + angleOf(v);
    double packed = start;
    for (int i = 0; i < n; i++) {
      NodeInfo w = info(children[i]);
      w.at = packed + w.shift + w.left;
      if (i > 0) {
        w.at = Math.max(w.at, info(children[i - 1]).at + info(children[i - 1]).right + w.left);
      }
      packed += w.span();
    }
    for (int i = n - 1; i >= 0; i--) {
      NodeInfo w = info(children[i]);
      w.at = Math.min(w.at, i == n - 1 ? end - w.right : info(children[i + 1]).at - info(children[i + 1]).left - w.right);
    }
    NodeInfo info = info(v);
    info.shape = new java.util.ArrayList();
    info.shape.add(new double[] {0, 0, own});
    for (int i = 0; i < n; i++) {
      NodeInfo w = info(children[i]);
      double a = Math.toRadians(w.at);
      double cos = Math.cos(a), sin = Math.sin(a);
      for (double[] disk : w.shape) {
        // turned by at + 180 degrees, then moved out along the child's direction
        info.shape.add(new double[] {w.length * cos - disk[0] * cos + disk[1] * sin,
            w.length * sin - disk[0] * sin - disk[1] * cos, disk[2]});
      }
      w.shape = null;
    }
  }

  /** Places v at (x, y) and its subtree around it; toParent is the direction from v to its parent. */
  private void place(Node2 v, double x, double y, double toParent) {
    graph.setNodeCenter(v, x, y);
    for (Cursor2 c = v.successors(); c.hasCurrent(); c.advance()) {
      NodeInfo w = info(c.current());
      double direction = toParent + w.at;
      // Angles grow the other way round than the plane's: 0 points left, 90 down.
      double a = Math.toRadians(180 - direction);
      place(c.current(), x + w.length * Math.cos(a), y + w.length * Math.sin(a), direction + 180);
    }
  }

  /** What the placer knows of a node while it measures its parent: all angles in degrees. */
  protected static class NodeInfo {
    /** The distance from the parent. */
    public double length;
    /** The wedge left and right of the node's direction that its subtree fills, seen from the parent. */
    public double left;
    public double right;
    /** How far the node is turned past where its siblings before it end. */
    public double shift;
    /** The direction from the parent, past the parent's own direction to its parent. */
    double at;
    /** The circles (x, y, radius) of the subtree's nodes, the node at the origin facing its parent along the x axis. */
    java.util.List<double[]> shape;

    public double span() {
      return left + right;
    }
  }
}
