package app.planar;

import app.base.Config;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph;
import app.table.Node2;
import app.util.Log;

class ReverseEdgeBuilder extends Config implements LayoutStage {
  private EdgeList reversed = new EdgeList ();
  private Graph graph = null;

  public void layout (Graph2 model) {
    graph = model.getGraph ();

    // Nodes are marked before any reverse edge is created.
    markNodes (graph);
    
    Log.log (0, "  Create reversed edges ...");

    // walk the edges from the last to the first one
    EdgeCursor2 edges = graph.edges();
    edges.toLast();
    while (edges.hasNext()) {
      model.createReverse (edges.edge());
      edges.previous ();
    }
    // The model is updated only after all reverse edges exist.
    model.update ();

    model.createReverse (model.getReverse (edges.edge()));
  }
  
  public EdgeList getPlanarEdges () {
    return reversed;
  }
  
  protected void addReversedEdge (Edge2 edge, Node2 peer, boolean inner) {
    if (inner) {
      return;
    }
    // Inner edges are ignored; others are kept in the list but removed from the graph of the peer
    // node.
    reversed.add (edge);
    peer.getGraph().removeEdge (edge);
  }
}
