package app.layout2;

import app.geometry.Box;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.table.Node2;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Moves the nodes of a graph apart until no two of them overlap, keeping at least the spacing
 * between them. Each overlapping pair is pushed apart along x, along y, or along the axis that
 * needs the smaller move (the mode), the node with the smaller center going left or up.
 */
public class OverlapRemover implements Layouter2 {
  public static final byte MODE_HORIZONTAL = 0;
  public static final byte MODE_VERTICAL = 1;
  public static final byte MODE_SMALLER_MOVE = 2;

  /** Overlaps up to this depth count as touching. */
  private static final double EPSILON = 1e-6;
  /** Pairs are moved this much further than their overlap, so they end clearly apart. */
  private static final double SLACK = 1e-3;

  private double spacing;
  private boolean strict;
  private boolean exact = true;
  private byte mode = MODE_SMALLER_MOVE;

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** Strict: only the second node of a pair moves, by the whole overlap; else each moves half. */
  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  /** Exact: passes repeat until no overlap is left; else one pass is made. */
  public void setExact(boolean exact) {
    this.exact = exact;
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public boolean canLayout(GraphView graph) {
    return true;
  }

  public void layout(GraphView graph) {
    int passes = exact ? Math.max(100, graph.nodeCount() * graph.nodeCount()) : 1;
    for (int pass = 0; pass < passes; pass++) {
      if (!separatePairs(graph)) {
        return;
      }
    }
  }

  /**
   * One pass over the pairs whose boxes (grown by the spacing) overlap at its start, found by a
   * sweep along x; says whether any node moved.
   */
  private boolean separatePairs(GraphView graph) {
    final Node2[] nodes = graph.getNodeArray();
    final Box[] boxes = new Box[nodes.length];
    Integer[] byLeft = new Integer[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      boxes[i] = new Box(graph.getNodeX(nodes[i]), graph.getNodeY(nodes[i]),
          graph.getNodeWidth(nodes[i]) + spacing, graph.getNodeHeight(nodes[i]) + spacing);
      byLeft[i] = Integer.valueOf(i);
    }
    Arrays.sort(byLeft, new Comparator() {
      public int compare(Object o1, Object o2) {
        return Double.compare(boxes[((Integer) o1).intValue()].x, boxes[((Integer) o2).intValue()].x);
      }
    });
    boolean moved = false;
    for (int i = 0; i < byLeft.length; i++) {
      Box a = boxes[byLeft[i].intValue()];
      for (int j = i + 1; j < byLeft.length && boxes[byLeft[j].intValue()].x <= a.x + a.width; j++) {
        Box b = boxes[byLeft[j].intValue()];
        if (b.y <= a.y + a.height && a.y <= b.y + b.height) {
          moved |= separate(graph, nodes[byLeft[i].intValue()], nodes[byLeft[j].intValue()]);
        }
      }
    }
    return moved;
  }

  private boolean separate(GraphView graph, Node2 first, Node2 second) {
    double dx = graph.getNodeCenterX(second) - graph.getNodeCenterX(first);
    double dy = graph.getNodeCenterY(second) - graph.getNodeCenterY(first);
    double ox = (graph.getNodeWidth(first) + graph.getNodeWidth(second)) / 2.0 + spacing - Math.abs(dx);
    double oy = (graph.getNodeHeight(first) + graph.getNodeHeight(second)) / 2.0 + spacing - Math.abs(dy);
    if (ox <= EPSILON || oy <= EPSILON) {
      return false;
    }
    boolean horizontal = mode == MODE_HORIZONTAL || (mode != MODE_VERTICAL && ox <= oy);
    double d = horizontal ? dx : dy;
    double sign = d > 0 || (d == 0 && first.index() < second.index()) ? 1.0 : -1.0;
    double shift = sign * ((horizontal ? ox : oy) + SLACK);
    double share = strict ? 0.0 : 0.5;
    double mx = horizontal ? shift : 0.0;
    double my = horizontal ? 0.0 : shift;
    graph.moveNode(first, -mx * share, -my * share);
    graph.moveNode(second, mx * (1.0 - share), my * (1.0 - share));
    return true;
  }
}
