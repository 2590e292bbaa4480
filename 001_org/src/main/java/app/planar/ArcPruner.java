/*
 * Hides the host graph's marked edges and later brings them back one at a time. An edge comes back
 * either by inserting it through the host or by linking it to an in-edge of its target node.
 * removeMarked fills the pending list that reattachPending then empties, so it must run first.
 */
package app.planar;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;

public class ArcPruner {
  
  public static boolean enabled;

  // ----------------------------------------------------------------------

  private EdgeList pending = new EdgeList();
  private Drawable2 host;

  public ArcPruner(Drawable2 host) {
    this.host = host;
  }


  public void removeMarked() {
    Graph2 g = host.getGraph();
    EdgeCursor2 c = g.edges();

    while (c.ok()) {
      if (c.edge().isMarked()) {
        pending.append(c.edge()); // keep for re-attaching
        g.hideEdge(c.edge()); // hide
      }
      c.next();
    }

  } // end method


  public void reattachPending() {
    Graph2 g = host.getGraph();
    EdgeCursor2 c = pending.edges();
    Edge2 edge, right;
    EdgeCursor2 ec, ec2;
    while (c.ok()) {

      edge = c.edge();

      if (edge.target().inDegree() == 0) {
        g.unhideEdge(edge);
        host.insertEdge(edge);
        host.refresh();
        host.apply(host.current().value());
      } else {
        // take the first candidate, preferring one whose cursor holds exactly one edge
        right = null;
        ec = edge.target().inEdges();
        while (ec.ok()) {
          // The first in-edge is the default. A later in-edge whose lookup cursor holds exactly
          // one edge replaces it, and when several qualify the last one found wins.
          if (right == null) {
            right = ec.edge();
          }

          ec2 = host.lookup(ec.edge()).cursor();
          if (ec2.size() == 1) {
            right = ec.edge();
          }
          ec.next();
        }

        g.unhideEdge(edge);
        host.link(right, edge);
        host.commit();
      }
      c.next();
    }
    pending = new EdgeList();
  }

} // end class
