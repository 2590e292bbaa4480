package app.flow;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import java.util.ArrayList;

/**
 * Depth-first search over a graph. Subclasses override the hooks: visitNode when a node is
 * reached (with its dfs number), visitEdge for each edge looked at, postTraverse when the search
 * comes back over a tree edge, visit when a node is finished (with its dfs and completion numbers),
 * startVertex before each new search tree.
 */
public class Config {
  /** Switches that the algorithms of this package branch on; they stay false. */
  public static boolean stopped;
  public static boolean skip;
  public static boolean guard;
  public static boolean interrupted;
  public static boolean bypass;
  public static boolean toggle;

  /** State in stateMap of a node that is on the search path. */
  protected static final Object active = "active";
  /** State in stateMap of a node whose search is over. */
  protected static final Object finished = "finished";

  /** State of each node during a run: null (not reached yet), active or finished. */
  protected Storage2 stateMap;

  private boolean directed;
  private boolean reverse;
  private boolean exhaustive;

  /** With directed true, only outgoing edges are followed; else edges go both ways (each once). */
  public void setDirected(boolean directed) {
    this.directed = directed;
  }

  /** With reverse true, a directed search follows edges from target to source. */
  public void setReverse(boolean reverse) {
    this.reverse = reverse;
  }

  /** With exhaustive true, a search from a start node goes on from the nodes it did not reach. */
  public void setExhaustive(boolean exhaustive) {
    this.exhaustive = exhaustive;
  }

  /** Searches from every node not reached yet, in the order of the graph's nodes. */
  public void run(Graph2 graph) {
    run(graph, null);
  }

  /** Searches from start (and further on only when exhaustive). */
  public void run(Graph2 graph, Node2 start) {
    stateMap = graph.createNodeMap();
    EdgeMap2 seen = directed ? null : graph.createEdgeMap();
    int[] numbers = {0, 0};
    if (start != null) {
      startVertex(start);
      search(start, seen, numbers);
    }
    if (start == null || exhaustive) {
      Node2[] nodes = graph.getNodeArray();
      for (int i = 0; i < nodes.length; i++) {
        if (stateMap.get(nodes[i]) == null) {
          startVertex(nodes[i]);
          search(nodes[i], seen, numbers);
        }
      }
    }
    graph.disposeNodeMap(stateMap);
    if (seen != null) {
      graph.disposeEdgeMap(seen);
    }
  }

  private EdgeCursor2 edgesOf(Node2 v) {
    if (!directed) {
      return v.edges();
    }
    return reverse ? v.inEdges() : v.outEdges();
  }

  private void search(Node2 root, EdgeMap2 seen, int[] numbers) {
    ArrayList stack = new ArrayList();
    stack.add(enter(root, null, numbers));
    while (!stack.isEmpty()) {
      Frame f = (Frame) stack.get(stack.size() - 1);
      if (f.edges.hasCurrent()) {
        Edge2 e = f.edges.current();
        f.edges.advance();
        if (seen != null) {
          if (seen.getBool(e)) {
            continue;
          }
          seen.setBool(e, true);
        }
        Node2 w = directed ? (reverse ? e.source() : e.target()) : e.opposite(f.node);
        boolean tree = stateMap.get(w) == null;
        visitEdge(e, w, tree);
        if (tree) {
          stack.add(enter(w, e, numbers));
        }
      } else {
        stack.remove(stack.size() - 1);
        stateMap.set(f.node, finished);
        visit(f.node, f.dfsNumber, numbers[1]++);
        if (f.via != null) {
          postTraverse(f.via, f.node);
        }
      }
    }
  }

  private Frame enter(Node2 v, Edge2 via, int[] numbers) {
    stateMap.set(v, active);
    Frame f = new Frame(v, via, numbers[0]++, edgesOf(v));
    visitNode(v, f.dfsNumber);
    return f;
  }

  /** Called when the search reaches node v. */
  protected void visitNode(Node2 v, int dfsNumber) {
  }

  /** Called for each edge e looked at; reached is its other end, tree tells if it is new. */
  protected void visitEdge(Edge2 e, Node2 reached, boolean tree) {
  }

  /** Called when the search comes back over the tree edge e from node reached. */
  protected void postTraverse(Edge2 e, Node2 reached) {
  }

  /** Called when the search of node v is over. */
  protected void visit(Node2 v, int dfsNumber, int completionNumber) {
  }

  /** Called before a new search tree starts at root. */
  protected void startVertex(Node2 root) {
  }

  private static final class Frame {
    final Node2 node;
    final Edge2 via;
    final int dfsNumber;
    final EdgeCursor2 edges;

    Frame(Node2 node, Edge2 via, int dfsNumber, EdgeCursor2 edges) {
      this.node = node;
      this.via = via;
      this.dfsNumber = dfsNumber;
      this.edges = edges;
    }
  }
}
