package app.layout;

import app.graph.layout2.DataKeys;
import app.table.DataProvider2;
import app.table.Edge2;

/**
 * A port constraint: the side of the node where an edge end must lie. The side is 0 (any side),
 * 1 (north), 2 (south), 4 (east) or 8 (west).
 */
public final class Anchor {
  private final byte side;
  /** A fixed (strong) constraint holds the end at its given point; a loose one only at its side. */
  private final boolean fixed;

  private Anchor(byte side, boolean fixed) {
    this.side = side;
    this.fixed = fixed;
  }

  public static Anchor create(byte side) {
    return new Anchor(side, false);
  }

  public static Anchor create(byte side, boolean fixed) {
    return new Anchor(side, fixed);
  }

  /** The constraint of the edge's source end, read from SOURCE_CONSTRAINT_KEY; null if none. */
  public static Anchor getSourceConstraint(GraphView graph, Edge2 edge) {
    DataProvider2 dp = graph.getDataProvider(DataKeys.SOURCE_CONSTRAINT_KEY);
    return dp == null ? null : (Anchor) dp.get(edge);
  }

  /** The constraint of the edge's target end, read from TARGET_CONSTRAINT_KEY; null if none. */
  public static Anchor getTargetConstraint(GraphView graph, Edge2 edge) {
    DataProvider2 dp = graph.getDataProvider(DataKeys.TARGET_CONSTRAINT_KEY);
    return dp == null ? null : (Anchor) dp.get(edge);
  }

  public boolean isUp() {
    return side == 1;
  }

  public boolean isDown() {
    return side == 2;
  }

  public boolean isRight() {
    return side == 4;
  }

  public boolean isLeft() {
    return side == 8;
  }

  public byte getSide() {
    return side;
  }

  public boolean isAnySide() {
    return side == 0;
  }

  public boolean isFixed() {
    return fixed;
  }

  public boolean equals(Object o) {
    return o instanceof Anchor && ((Anchor) o).side == side && ((Anchor) o).fixed == fixed;
  }

  public int hashCode() {
    return side * 2 + (fixed ? 1 : 0);
  }
}
