package app.planar;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;

/**
 * Inserts a route into a planar embedding (Graph2Wrapper): a path from the source to the target
 * of an edge that crosses given edges of the embedding, each at a new node.
 */
public class ResultBuilder {
  private final Graph2Wrapper graph;

  public ResultBuilder(Graph2Wrapper graph) {
    this.graph = graph;
  }

  /**
   * Routes edge e: the route starts in the face of src, an edge of that face entering e's source,
   * crosses the edges of crossed in their order, each split by a new node, and ends in the face
   * that then holds snk, an edge entering e's target. Every piece of the route gets its reverse
   * and splits the face it runs through. Returns the pieces, from e's source to e's target.
   */
  public EdgeList build(EdgeList crossed, Edge2 src, Edge2 snk, Edge2 e) {
    EdgeList route = new EdgeList();
    Node2 from = e.source();
    Edge2 in = src;
    for (EdgeCursor2 c = crossed.cursor(); c.hasCurrent(); c.advance()) {
      PlanarFace face = graph.getFace(in);
      Node2 d = graph.splitEdge(c.current());
      // of the two pieces that enter d, one runs in this face and one in the face across
      Edge2 here = null;
      Edge2 across = null;
      for (EdgeCursor2 out = d.outEdges(); out.hasCurrent(); out.advance()) {
        Edge2 into = graph.getReverseEdge(out.current());
        if (graph.getFace(into) == face) {
          here = into;
        } else {
          across = into;
        }
      }
      route.add(insert(face, from, in, d, here));
      from = d;
      in = across;
    }
    route.add(insert(graph.getFace(in), from, in, e.target(), snk));
    return route;
  }

  private Edge2 insert(PlanarFace face, Node2 from, Edge2 fromIn, Node2 to, Edge2 toIn) {
    Edge2 piece = graph.getGraph().createEdge(from, to);
    graph.createReverse(piece);
    graph.splitFace(face, piece, fromIn, toIn);
    return piece;
  }
}
