package orthogonal.nodesplit;

/**
 * The direction an edge of an orthogonal drawing runs in, from its source to its target (y grows
 * downwards), or a set of directions: HORIZONTAL holds RIGHT and LEFT, VERTICAL holds BOTTOM and TOP.
 */
public final class LayoutMode {
  public static final LayoutMode RIGHT = new LayoutMode(1);
  public static final LayoutMode BOTTOM = new LayoutMode(2);
  public static final LayoutMode LEFT = new LayoutMode(4);
  public static final LayoutMode TOP = new LayoutMode(8);
  public static final LayoutMode HORIZONTAL = new LayoutMode(1 | 4);
  public static final LayoutMode VERTICAL = new LayoutMode(2 | 8);

  private final int bits;

  private LayoutMode(int bits) {
    this.bits = bits;
  }

  /** Whether this direction is one of the given ones. */
  public boolean has(LayoutMode mode) {
    return (bits & mode.bits) != 0;
  }
}
