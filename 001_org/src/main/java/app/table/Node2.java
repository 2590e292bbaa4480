package app.table;

/**
 * A node of a Graph2. Creating a node adds it to its graph. The node keeps its outgoing and its
 * incoming edges in two lists, in insertion order.
 */
public class Node2 extends DebugFlags {
  Graph2 graph;
  int index;
  Node2 next;
  Node2 prev;
  Edge2 firstOut;
  Edge2 lastOut;
  Edge2 firstIn;
  Edge2 lastIn;
  int outDegree;
  int inDegree;
  private java.util.Comparator leftComparator;
  private java.util.Comparator rightComparator;

  protected Node2(Graph2 graph) {
    super(graph.index);
    graph.linkNode(this);
  }

  /** Creates a node like this one in the given graph (used when a graph is copied). */
  public Node2 createVertex(Graph2 graph) {
    return new Node2(graph);
  }

  /** Position of the node in its graph, from 0 to nodeCount() - 1. */
  public int index() {
    return index;
  }

  /** The graph of the node, or null while it is removed. */
  public Graph2 getGraph() {
    return graph;
  }

  public int degree() {
    return outDegree + inDegree;
  }

  public int outDegree() {
    return outDegree;
  }

  public int inDegree() {
    return inDegree;
  }

  public Edge2 firstOutEdge() {
    return firstOut;
  }

  public Edge2 lastOutEdge() {
    return lastOut;
  }

  public Edge2 firstInEdge() {
    return firstIn;
  }

  public Edge2 lastInEdge() {
    return lastIn;
  }

  /** The outgoing edges, then the incoming ones; a self-loop comes twice. */
  public EdgeCursor2 edges() {
    Object[] a = new Object[degree()];
    int i = 0;
    for (Edge2 e = firstOut; e != null; e = e.nextOut) {
      a[i++] = e;
    }
    for (Edge2 e = firstIn; e != null; e = e.nextIn) {
      a[i++] = e;
    }
    return new ArrayWalker.Edges(a);
  }

  public EdgeCursor2 outEdges() {
    return new ArrayWalker.Edges(outEdgeArray());
  }

  /** The outgoing edges, standing on e (one of them). */
  public EdgeCursor2 cursorAt(Edge2 e) {
    ArrayWalker.Edges c = new ArrayWalker.Edges(outEdgeArray());
    c.pos = java.util.Arrays.asList(c.items).indexOf(e);
    return c;
  }

  public EdgeCursor2 inEdges() {
    return new ArrayWalker.Edges(inEdgeArray());
  }

  /** Sorts the incoming edges by the comparator; each edge keeps its place among its source's outgoing edges. */
  public void sortInEdges(java.util.Comparator comparator) {
    Edge2[] in = inEdgeArray();
    java.util.Arrays.sort(in, comparator);
    for (int i = 0; i < in.length; i++) {
      Edge2 e = in[i];
      graph.changeEdge(e, e.prevOut != null ? e.prevOut : e.nextOut, null, e.prevOut != null ? Graph2.AFTER : Graph2.BEFORE, Graph2.AFTER);
    }
  }

  /** Sorts the outgoing edges by the comparator; each edge keeps its place among its target's incoming edges. */
  public void sortOutEdges(java.util.Comparator comparator) {
    Edge2[] out = outEdgeArray();
    java.util.Arrays.sort(out, comparator);
    for (int i = 0; i < out.length; i++) {
      Edge2 e = out[i];
      graph.changeEdge(e, null, e.prevIn != null ? e.prevIn : e.nextIn, Graph2.AFTER, e.prevIn != null ? Graph2.AFTER : Graph2.BEFORE);
    }
  }

  Edge2[] outEdgeArray() {
    Edge2[] a = new Edge2[outDegree];
    int i = 0;
    for (Edge2 e = firstOut; e != null; e = e.nextOut) {
      a[i++] = e;
    }
    return a;
  }

  Edge2[] inEdgeArray() {
    Edge2[] a = new Edge2[inDegree];
    int i = 0;
    for (Edge2 e = firstIn; e != null; e = e.nextIn) {
      a[i++] = e;
    }
    return a;
  }

  /** The node at the other end of each incident edge, in the order of edges(). */
  public Cursor2 neighbors() {
    Object[] a = new Object[degree()];
    int i = 0;
    for (Edge2 e = firstOut; e != null; e = e.nextOut) {
      a[i++] = e.target;
    }
    for (Edge2 e = firstIn; e != null; e = e.nextIn) {
      a[i++] = e.source;
    }
    return new ArrayWalker.Nodes(a);
  }

  public Cursor2 successors() {
    Object[] a = new Object[outDegree];
    int i = 0;
    for (Edge2 e = firstOut; e != null; e = e.nextOut) {
      a[i++] = e.target;
    }
    return new ArrayWalker.Nodes(a);
  }

  public Cursor2 predecessors() {
    Object[] a = new Object[inDegree];
    int i = 0;
    for (Edge2 e = firstIn; e != null; e = e.nextIn) {
      a[i++] = e.source;
    }
    return new ArrayWalker.Nodes(a);
  }

  /** Sets the order of the incoming edges in which leftNeighbors gives their sources. */
  public void setLeftComparator(java.util.Comparator comparator) {
    leftComparator = comparator;
  }

  /** Sets the order of the outgoing edges in which rightNeighbors gives their targets. */
  public void setRightComparator(java.util.Comparator comparator) {
    rightComparator = comparator;
  }

  /** The sources of the incoming edges, the edges sorted by the left comparator if one is set. */
  public Cursor2 leftNeighbors() {
    Edge2[] in = inEdgeArray();
    if (leftComparator != null) {
      java.util.Arrays.sort(in, leftComparator);
    }
    Object[] a = new Object[in.length];
    for (int i = 0; i < in.length; i++) {
      a[i] = in[i].source;
    }
    return new ArrayWalker.Nodes(a);
  }

  /** The targets of the outgoing edges, the edges sorted by the right comparator if one is set. */
  public Cursor2 rightNeighbors() {
    Edge2[] out = outEdgeArray();
    if (rightComparator != null) {
      java.util.Arrays.sort(out, rightComparator);
    }
    Object[] a = new Object[out.length];
    for (int i = 0; i < out.length; i++) {
      a[i] = out[i].target;
    }
    return new ArrayWalker.Nodes(a);
  }

  /** The first edge from this node to the given one, or null. */
  public Edge2 getEdgeTo(Node2 target) {
    for (Edge2 e = firstOut; e != null; e = e.nextOut) {
      if (e.target == target) {
        return e;
      }
    }
    return null;
  }

  /** The first edge between this node and the given one, in either direction, or null. */
  public Edge2 edgeTo(Node2 other) {
    Edge2 e = getEdgeTo(other);
    return e != null ? e : other.getEdgeTo(this);
  }

  public String toString() {
    return "#" + index;
  }
}
