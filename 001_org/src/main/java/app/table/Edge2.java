package app.table;

/**
 * A directed edge of a Graph2. Creating an edge adds it to its graph and to the edge lists of its
 * end nodes.
 */
public class Edge2 extends DebugFlags {
  Graph2 graph;
  int index;
  Edge2 next;
  Edge2 prev;
  Node2 source;
  Node2 target;
  Edge2 nextOut;
  Edge2 prevOut;
  Edge2 nextIn;
  Edge2 prevIn;

  /**
   * Creates the edge from source to target: in source's outgoing edges it goes after (d1 ==
   * Graph2.AFTER) or before (Graph2.BEFORE) sourceRef, in target's incoming edges likewise
   * relative to targetRef. A null reference edge means the end (AFTER) or the start (BEFORE).
   */
  protected Edge2(Graph2 graph, Node2 source, Edge2 sourceRef, Node2 target, Edge2 targetRef,
                  int d1, int d2) {
    super(graph.index);
    graph.linkEdge(this, source, sourceRef, target, targetRef, d1, d2);
  }

  /** Creates an edge like this one in the given graph (used when a graph is copied). */
  public Edge2 createLink(Graph2 graph, Node2 source, Node2 target) {
    return new Edge2(graph, source, null, target, null, Graph2.AFTER, Graph2.AFTER);
  }

  /** Called after the ends of the edge have changed. */
  protected void updateOwner() {
  }

  public Node2 source() {
    return source;
  }

  public Node2 target() {
    return target;
  }

  /** The end node of the edge that is not the given one. */
  public Node2 opposite(Node2 node) {
    return node == source ? target : source;
  }

  public int index() {
    return index;
  }

  public Graph2 getGraph() {
    return graph;
  }

  public boolean isSelfLoop() {
    return source == target;
  }

  public Edge2 nextOutEdge() {
    return nextOut;
  }

  public Edge2 prevOutEdge() {
    return prevOut;
  }

  public Edge2 nextInEdge() {
    return nextIn;
  }

  public Edge2 prevInEdge() {
    return prevIn;
  }

  public String toString() {
    return "(" + source + "->" + target + ")";
  }
}
