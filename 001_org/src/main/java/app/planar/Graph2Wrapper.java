package app.planar;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;

import java.util.ArrayList;
import java.util.List;

/**
 * A planar embedding of a graph in which every edge has a reverse edge. The cyclic order of the
 * outgoing edges of each node is the embedding; a face is the cycle found by leaving each edge's
 * target through the edge that follows the reverse edge in the target's order.
 */
public class Graph2Wrapper {
  private final Graph2 graph;
  private final EdgeMap2 reverse;
  private final EdgeMap2 faceOf;
  private final EdgeMap2 alias;
  private final EdgeMap2 original;
  private final EdgeMap2 pieces;
  private PlanarFace current;
  private final List faces = new ArrayList();
  private PlanarFace outerFace;

  public Graph2Wrapper(Graph2 graph) {
    this.graph = graph;
    reverse = graph.createEdgeMap();
    faceOf = graph.createEdgeMap();
    alias = graph.createEdgeMap();
    original = graph.createEdgeMap();
    pieces = graph.createEdgeMap();
  }

  public Graph2 getGraph() {
    return graph;
  }

  /**
   * Adds the reverse edge of e, last among the outgoing edges of e's target; an edge that has a
   * reverse already keeps it, and that one is returned.
   */
  public Edge2 createReverse(Edge2 e) {
    if (reverse.get(e) != null) {
      return (Edge2) reverse.get(e);
    }
    Edge2 r = graph.createEdge(e.target(), e.source());
    reverse.set(e, r);
    reverse.set(r, e);
    alias.setBool(r, true);
    return r;
  }

  /** Whether e is the reverse that createReverse added for another edge. */
  public boolean hasAlias(Edge2 e) {
    return alias.getBool(e);
  }

  public Edge2 getReverseEdge(Edge2 e) {
    return (Edge2) reverse.get(e);
  }

  /**
   * Computes the faces of the current embedding. A face whose edges did not change keeps its
   * PlanarFace, so values kept for it stay valid; the outer face stays while it is kept, else it is the
   * one with most edges.
   */
  public void reset() {
    java.util.Map before = new java.util.HashMap();
    for (EdgeCursor2 c = graph.edges(); c.hasCurrent(); c.advance()) {
      before.put(c.current(), faceOf.get(c.current()));
      faceOf.set(c.current(), null);
    }
    PlanarFace outer = outerFace;
    faces.clear();
    outerFace = null;
    int largest = -1;
    for (EdgeCursor2 c = graph.edges(); c.hasCurrent(); c.advance()) {
      if (faceOf.get(c.current()) != null) {
        continue;
      }
      PlanarFace face = walkFace(c.current());
      PlanarFace old = (PlanarFace) before.get(c.current());
      boolean same = old != null && old.edges.size() == face.edges.size();
      for (EdgeCursor2 e = face.edges(); same && e.hasCurrent(); e.advance()) {
        same = before.get(e.current()) == old;
      }
      if (same) {
        old.edges.clear();
        old.edges.addAll(face.edges());
        for (EdgeCursor2 e = old.edges(); e.hasCurrent(); e.advance()) {
          faceOf.set(e.current(), old);
        }
        face = old;
      }
      faces.add(face);
      if (face.edges.size() > largest) {
        largest = face.edges.size();
        outerFace = face;
      }
    }
    if (faces.contains(outer)) {
      outerFace = outer;
    }
  }


  /**
   * Splits edge e and its reverse by a new node: each is replaced in the graph, in its place among
   * its source's outgoing edges and in its face, by a piece to the new node and a piece from it.
   * Of an edge that is a reverse (hasAlias) the pieces are reverses too; toEdge and bendCursor
   * follow the pieces of the other one.
   */
  public Node2 splitEdge(Edge2 e) {
    if (hasAlias(e)) {
      return splitEdge(getReverseEdge(e));
    }
    Edge2 r = getReverseEdge(e);
    Node2 d = graph.createNode();
    Edge2 e1 = graph.createEdge(e.source(), e, d, null, Graph2.AFTER, Graph2.AFTER);
    Edge2 e2 = graph.createEdge(d, e.target());
    Edge2 r1 = graph.createEdge(r.source(), r, d, null, Graph2.AFTER, Graph2.AFTER);
    Edge2 r2 = graph.createEdge(d, r.target());
    Edge2 root = toEdge(e);
    EdgeList list = (EdgeList) pieces.get(root);
    if (list == null) {
      list = new EdgeList(e);
      pieces.set(root, list);
    }
    replace(list, e, e1, e2);
    replace(getFace(e).edges, e, e1, e2);
    replace(getFace(r).edges, r, r1, r2);
    Edge2[][] pairs = {{e1, r2}, {e2, r1}};
    for (Edge2[] pair : pairs) {
      reverse.set(pair[0], pair[1]);
      reverse.set(pair[1], pair[0]);
      alias.setBool(pair[1], true);
      original.set(pair[0], root);
    }
    faceOf.set(e1, getFace(e));
    faceOf.set(e2, getFace(e));
    faceOf.set(r1, getFace(r));
    faceOf.set(r2, getFace(r));
    graph.removeEdge(e);
    graph.removeEdge(r);
    return d;
  }

  private static void replace(EdgeList list, Edge2 e, Edge2 first, Edge2 second) {
    app.table.ListCell cell = list.findCell(e);
    list.insertAfter(second, cell);
    list.insertAfter(first, cell);
    list.removeCell(cell);
  }

  /** The edge that e is a piece of (splitEdge), or e itself. */
  public Edge2 toEdge(Edge2 e) {
    Edge2 root = (Edge2) original.get(e);
    return root != null ? root : e;
  }

  /** The pieces of edge e (toEdge gives e for each), in order from e's source; else e alone. */
  public EdgeCursor2 bendCursor(Edge2 e) {
    EdgeList list = (EdgeList) pieces.get(e);
    return list != null ? list.cursor() : new EdgeList(e).cursor();
  }

  /** Sets the face a later step starts from. */
  public void setCurrent(PlanarFace face) {
    current = face;
  }

  /** The face that starts with edge e, which no face holds yet. */
  private PlanarFace walkFace(Edge2 start) {
    PlanarFace face = new PlanarFace();
    for (Edge2 e = start; faceOf.get(e) == null; e = nextInFace(e)) {
      faceOf.set(e, face);
      face.edges.add(e);
    }
    return face;
  }

  /**
   * Splits face by edge e and its reverse: e leaves e.source() right after the face edge sourceIn
   * enters it, and the reverse leaves e.target() right after the face edge targetIn enters it. The
   * face is replaced by the two faces on either side of e; where it was the outer face, the larger
   * of the two becomes the outer face.
   */
  public void splitFace(PlanarFace face, Edge2 e, Edge2 sourceIn, Edge2 targetIn) {
    Edge2 r = getReverseEdge(e);
    graph.changeEdge(e, getReverseEdge(sourceIn), null, Graph2.AFTER, Graph2.AFTER);
    graph.changeEdge(r, getReverseEdge(targetIn), null, Graph2.AFTER, Graph2.AFTER);
    for (EdgeCursor2 c = face.edges(); c.hasCurrent(); c.advance()) {
      faceOf.set(c.current(), null);
    }
    int at = faces.indexOf(face);
    faces.remove(at);
    PlanarFace left = walkFace(e);
    PlanarFace right = walkFace(r);
    faces.add(at, right);
    faces.add(at, left);
    if (outerFace == face) {
      outerFace = left.edges.size() >= right.edges.size() ? left : right;
    }
  }

  /** The outgoing edge of e's target that follows e's reverse edge, cyclically. */
  private Edge2 nextInFace(Edge2 e) {
    return nextEdge(getReverseEdge(e));
  }

  /** The outgoing edge of e's source that follows e, cyclically. */
  public Edge2 nextEdge(Edge2 e) {
    return e.nextOutEdge() != null ? e.nextOutEdge() : e.source().firstOutEdge();
  }

  public FaceIterator faces() {
    return new FaceIterator(faces);
  }

  /** The face that edge e walks along. */
  public PlanarFace getFace(Edge2 e) {
    return (PlanarFace) faceOf.get(e);
  }

  public PlanarFace getOuterFace() {
    return outerFace;
  }

  public void setOuterFace(PlanarFace face) {
    outerFace = face;
  }

  public BendMap createFaceMap() {
    return new BendMap();
  }

  public void disposeFaceMap(BendMap map) {
    map.values.clear();
  }

  /** Releases the maps this embedding keeps on its graph. */
  public void dispose() {
    graph.disposeEdgeMap(reverse);
    graph.disposeEdgeMap(faceOf);
    graph.disposeEdgeMap(alias);
    graph.disposeEdgeMap(original);
    graph.disposeEdgeMap(pieces);
  }
}
