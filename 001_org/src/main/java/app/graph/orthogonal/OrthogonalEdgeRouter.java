package app.graph.orthogonal;

import app.geometry.Point2;
import app.layout.NodeBounds;
import app.table.EdgeList;

/**
 * The port slots of orthogonal routing around a node. Sides are numbered clockwise, 0 north,
 * 1 east, 2 south, 3 west, and each side is walked clockwise (north left to right, east top to
 * bottom, south right to left, west bottom to top). A side holds three slots along that walk:
 * the start slot at its first corner, the side slot in the middle and the end slot at its last
 * corner.
 */
public class OrthogonalEdgeRouter {
  /** Distance between two edge lanes running around a node. */
  static final double LANE = 10;

  /** Maps an anchor side (1 north, 4 east, 2 south, 8 west) to a side index; any other to the default index. */
  public static int mapSide(byte side, int defaultIndex) {
    switch (side) {
      case 1: return 0;
      case 4: return 1;
      case 2: return 2;
      case 8: return 3;
      default: return defaultIndex;
    }
  }

  /** The slots of the four sides of one node and the edges that use them. */
  public static class NodePorts {
    public final EdgeList edgeList = new EdgeList();
    private final PortSlot[] start = new PortSlot[4];
    private final PortSlot[] middle = new PortSlot[4];
    private final PortSlot[] end = new PortSlot[4];
    private double x, y, width, height;

    public NodePorts(NodeBounds box) {
      for (int side = 0; side < 4; side++) {
        start[side] = new PortSlot(this, side);
        middle[side] = new PortSlot(this, side);
        end[side] = new PortSlot(this, side);
      }
      setBox(box);
    }

    public PortSlot startSlot(int side) {
      return start[side];
    }

    public PortSlot sideSlot(int side) {
      return middle[side];
    }

    public PortSlot endSlot(int side) {
      return end[side];
    }

    /** Takes the node's bounds; each slot's base is the first corner of its side. */
    public void setBox(NodeBounds box) {
      x = box.getX();
      y = box.getY();
      width = box.getWidth();
      height = box.getHeight();
      for (int side = 0; side < 4; side++) {
        double bx = side == 0 || side == 3 ? x : x + width;
        double by = side == 0 || side == 1 ? y : y + height;
        for (PortSlot slot : new PortSlot[] {start[side], middle[side], end[side]}) {
          slot.baseX = bx;
          slot.baseY = by;
        }
      }
    }

    /** Hands out every slot's positions and lanes from the first again. */
    public void resetAll() {
      for (int side = 0; side < 4; side++) {
        start[side].reset();
        middle[side].reset();
        end[side].reset();
      }
    }

    /** Puts the three slots of the side on one lane outside all their lanes so far, and returns its distance. */
    public double balanceSlots(int side) {
      double lane = Math.max(start[side].end, Math.max(middle[side].end, end[side].end)) + LANE;
      start[side].end = lane;
      middle[side].end = lane;
      end[side].end = lane;
      return lane;
    }

    /** The point at the given rank of n ports evenly spread along the side, moved outward by offset. */
    Point2 pointOnSide(int side, int rank, int n, double offset) {
      double f = (rank + 1) / (double) (n + 1);
      switch (side) {
        case 0: return new Point2(x + f * width, y - offset);
        case 1: return new Point2(x + width + offset, y + f * height);
        case 2: return new Point2(x + width - f * width, y + height + offset);
        default: return new Point2(x - offset, y + height - f * height);
      }
    }

    int portCount(int side) {
      return start[side].edges.size() + middle[side].edges.size() + end[side].edges.size();
    }
  }

  /**
   * One slot of a side: the edge ends assigned to it, which get port positions in the order they
   * are handed out (in a start or side slot from the side's first corner on, in an end slot from
   * its last corner back), and the lanes around the node, each one LANE further out.
   */
  public static class PortSlot {
    public final EdgeList edges = new EdgeList();
    public double baseX;
    public double baseY;
    private final NodePorts ports;
    private final int side;
    private int next;
    private double end;

    PortSlot(NodePorts ports, int side) {
      this.ports = ports;
      this.side = side;
    }

    void reset() {
      next = 0;
      end = 0;
    }

    /** The index of the next port position of this slot. */
    public int advance() {
      return next++;
    }

    /** The distance of the next lane out from the side. */
    public double nextEnd() {
      end += LANE;
      return end;
    }

    public void setEnd(double end) {
      this.end = end;
    }

    /** The port position of the given index, moved outward from the side by offset. */
    public Point2 pointAt(int index, double offset) {
      int n = ports.portCount(side);
      int rank;
      if (this == ports.start[side]) {
        rank = index;
      } else if (this == ports.middle[side]) {
        rank = ports.start[side].edges.size() + index;
      } else {
        rank = n - 1 - index;
      }
      return ports.pointOnSide(side, rank, n, offset);
    }

    public double xAt(int index, double offset) {
      return pointAt(index, offset).x;
    }

    public double yAt(int index, double offset) {
      return pointAt(index, offset).y;
    }
  }
}
