package layout.kandinsky;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;

/**
 * Arcs of the Kandinsky flow network and the capacity each of them may carry. sides holds the
 * arcs in the order they were added; a pair of label arcs (left, right) is one bend whose sides
 * the solver compares.
 */
class BendSpec {
  Edge2[] sides = new Edge2[0];
  private final int capacity;

  BendSpec(int capacity) {
    this.capacity = capacity;
  }

  BendSpec(Edge2 arc, int capacity) {
    this(capacity);
    add(arc);
  }

  void add(Edge2 arc) {
    Edge2[] more = new Edge2[sides.length + 1];
    System.arraycopy(sides, 0, more, 0, sides.length);
    more[sides.length] = arc;
    sides = more;
  }

  EdgeCursor2 edges() {
    return new EdgeList(sides).cursor();
  }

  int capacity() {
    return capacity;
  }

  /** The arc of this spec that arc stands for: each arc of the network stands for itself. */
  Edge2 originalEdge(Edge2 arc) {
    return arc;
  }
}
