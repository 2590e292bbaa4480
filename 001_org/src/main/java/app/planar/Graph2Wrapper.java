package app.planar;

import app.table.Edge2;
import app.table.EdgeCursor2;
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
  private final List faces = new ArrayList();
  private Bend2 outerFace;

  public Graph2Wrapper(Graph2 graph) {
    this.graph = graph;
    reverse = graph.createEdgeMap();
    faceOf = graph.createEdgeMap();
    alias = graph.createEdgeMap();
  }

  public Graph2 getGraph() {
    return graph;
  }

  /** Adds the reverse edge of e, last among the outgoing edges of e's target. */
  public Edge2 createReverse(Edge2 e) {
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

  /** Computes the faces of the current embedding; the outer face is the one with most edges. */
  public void reset() {
    faces.clear();
    outerFace = null;
    for (EdgeCursor2 c = graph.edges(); c.hasNext2(); c.advance()) {
      faceOf.set(c.current(), null);
    }
    int largest = -1;
    for (EdgeCursor2 c = graph.edges(); c.hasNext2(); c.advance()) {
      if (faceOf.get(c.current()) != null) {
        continue;
      }
      Bend2 face = walkFace(c.current());
      faces.add(face);
      if (face.edges.size() > largest) {
        largest = face.edges.size();
        outerFace = face;
      }
    }
  }

  /** The face that starts with edge e, which no face holds yet. */
  private Bend2 walkFace(Edge2 start) {
    Bend2 face = new Bend2();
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
  public void splitFace(Bend2 face, Edge2 e, Edge2 sourceIn, Edge2 targetIn) {
    Edge2 r = getReverseEdge(e);
    graph.changeEdge(e, getReverseEdge(sourceIn), null, Graph2.AFTER, Graph2.AFTER);
    graph.changeEdge(r, getReverseEdge(targetIn), null, Graph2.AFTER, Graph2.AFTER);
    for (EdgeCursor2 c = face.edges(); c.hasNext2(); c.advance()) {
      faceOf.set(c.current(), null);
    }
    int at = faces.indexOf(face);
    faces.remove(at);
    Bend2 left = walkFace(e);
    Bend2 right = walkFace(r);
    faces.add(at, right);
    faces.add(at, left);
    if (outerFace == face) {
      outerFace = left.edges.size() >= right.edges.size() ? left : right;
    }
  }

  /** The outgoing edge of e's target that follows e's reverse edge, cyclically. */
  private Edge2 nextInFace(Edge2 e) {
    Edge2 next = getReverseEdge(e).nextOutEdge();
    return next != null ? next : e.target().firstOutEdge();
  }

  public FaceIterator faces() {
    return new FaceIterator(faces);
  }

  /** The face that edge e walks along. */
  public Bend2 getFace(Edge2 e) {
    return (Bend2) faceOf.get(e);
  }

  public Bend2 getOuterFace() {
    return outerFace;
  }

  public void setOuterFace(Bend2 face) {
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
  }
}
