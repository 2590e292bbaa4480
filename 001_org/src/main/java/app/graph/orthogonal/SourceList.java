package app.graph.orthogonal;

import app.table.Edge2;

import java.util.Comparator;

/**
 * Orders edges by the position in its layer of one of their end nodes: the target when bit 2 of
 * the mode is set, else the source.
 */
class SourceList implements Comparator {
  private final int[] order;
  private final boolean byTarget;

  SourceList(int[] order, byte mode) {
    this.order = order;
    this.byTarget = (mode & 2) != 0;
  }

  public int compare(Object o1, Object o2) {
    Edge2 e1 = (Edge2) o1;
    Edge2 e2 = (Edge2) o2;
    int p1 = order[(byTarget ? e1.target() : e1.source()).index()];
    int p2 = order[(byTarget ? e2.target() : e2.source()).index()];
    return Integer.compare(p1, p2);
  }
}
