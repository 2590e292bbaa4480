package app.planar;

import app.table.EdgeCursor2;
import app.table.EdgeList;

/**
 * A face of a planar embedding (Graph2Wrapper): the cycle of edges met when walking around it.
 */
public class PlanarFace {
  final EdgeList edges = new EdgeList();

  /** The edges of this face, in walking order. */
  public EdgeCursor2 edges() {
    return edges.cursor();
  }
}
