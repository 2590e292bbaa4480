/*
 * Removes parallel edges so that each pair of adjacent nodes keeps a single edge, and records for
 * every kept edge the edges removed beside it. prune must run first. collectInto then appends the
 * removed edges to a caller's list in removal order, and restore only disposes the edge map.
 */
package app.planar;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

public class GraphPruner {
  
  public static boolean changed = false;

  // ----------------------------------------------------------------------

  private Graph2 graph;
  private EdgeList collected = new EdgeList(); // parallel edges hidden from the graph
  private EdgeMap2 parents; // maps each kept edge to its hidden parallel edges

  // Hides all but one edge between each pair of adjacent nodes.
  public void prune(Graph2 g) {
    this.graph = g;
    parents = graph.createEdgeMap();

    // For the node being scanned, maps each neighbor to the first edge seen toward it. The entries
    // are reset to null after each node.
    Storage2 map = graph.createNodeMap();
    Cursor2 c = graph.nodes();
    EdgeCursor2 c2;
    Node2 node;

    Node2 opp;
    Edge2 opp_existing = null;
    Edge2 clear = null;
    EdgeList lst;
    while (c.hasCurrent()) {
      node = c.current();
      c2 = node.edges();

      while (c2.hasCurrent()) {
        Edge2 id = c2.current();
        opp = id.opposite(node);
        opp_existing = (Edge2) map.get(opp);

        // If the edge already recorded for this neighbor is the same edge, it is skipped rather
        // than treated as its own parallel.
        if (opp_existing == id) {
          c2.advance();
          continue;
        }

        // For example, at node A with edges e1 and e2 to B, e1 is recorded, and e2 is added to
        // parents[e1] and collected, then removed.
        if (opp_existing == null) {
          map.set(opp, id);
        } else {
          lst = (EdgeList) parents.get(opp_existing);
          if (lst == null) {
            lst = new EdgeList();
            parents.set(opp_existing, lst);
          }

          lst = (EdgeList) parents.get(opp_existing);
          lst.add(id);

          collected.add(id);
          graph.removeEdge(id);
        } // end else
        c2.advance();
      }

      c2 = node.edges();
      
      while (c2.hasCurrent()) {
        clear = c2.current();

        map.set(clear.opposite(node), null); // clear it
        c2.advance();
      } // end while

      c.advance();
    } // end while
    graph.disposeNodeMap(map);
  } // end method


  /**
   * Appends the collected edges without clearing them, so repeated calls add them again.
   */
  public void collectInto(Graph2Wrapper g, EdgeList list) {
    EdgeCursor2 c2 = collected.cursor();
    while (c2.hasCurrent()) {
      list.add(c2.current());
      c2.advance();
    }
  } // end method


  public void restore() {
    graph.disposeEdgeMap(parents);
  }

} // end class
