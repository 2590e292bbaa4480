package orthogonal.nodesplit;

/**
 * A direction of the orthogonal representation, or a set of them (HORIZONTAL, VERTICAL). The four
 * directions turn clockwise: TOP, RIGHT, BOTTOM, LEFT, which are also indices 0 to 3.
 */
public final class LayoutMode {
  public static final LayoutMode TOP = new LayoutMode(1, 0);
  public static final LayoutMode RIGHT = new LayoutMode(2, 1);
  public static final LayoutMode BOTTOM = new LayoutMode(4, 2);
  public static final LayoutMode LEFT = new LayoutMode(8, 3);
  public static final LayoutMode HORIZONTAL = new LayoutMode(2 | 8, -1);
  public static final LayoutMode VERTICAL = new LayoutMode(1 | 4, -1);
  /** The direction a representation gives its first edge when no other is asked for. */
  public static final LayoutMode DEFAULT = RIGHT;

  private static final LayoutMode[] TURNS = {TOP, RIGHT, BOTTOM, LEFT};

  private final int bits;
  private final int index;

  private LayoutMode(int bits, int index) {
    this.bits = bits;
    this.index = index;
  }

  /** The direction of index 0 (TOP) to 3 (LEFT), taken modulo 4. */
  public static LayoutMode fromIndex(int index) {
    return TURNS[((index % 4) + 4) % 4];
  }

  public int index() {
    return index;
  }

  /** The direction a quarter turn clockwise from this one. */
  public LayoutMode next() {
    return fromIndex(index + 1);
  }

  /** Whether this mode and the given one share a direction: LEFT has HORIZONTAL and LEFT. */
  public boolean has(LayoutMode mode) {
    return (bits & mode.bits) != 0;
  }
}
