/*
 * Prepares a layout model by running the inherited pass over its graph, then asking the model to
 * create a reverse for each edge before resetting it. Edges given to visitEdge as not inner are
 * kept in a list and removed from the graph of their peer node.
 */
package app.planar;

import app.flow.Config;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.util.Log;

class ReverseEdgeBuilder extends Config implements LayoutStage {
  private EdgeList reversed = new EdgeList ();
  private Graph2 graph = null;

  public void layout (Graph2Wrapper model) {
    graph = model.getGraph ();

    run (graph);
    
    Log.log ("  Create reversed edges ...");

    // walk the edges from the last to the first one
    EdgeCursor2 edges = graph.edges();
    // Starting at the last edge and stepping back with prev creates the reverses in reverse edge
    // order.
    edges.toLast();
    while (edges.hasCurrent()) {
      model.createReverse (edges.current());
      edges.prev ();
    }
    model.reset ();

    if (edges.hasCurrent()) {
      model.createReverse (model.getReverseEdge (edges.current()));
    }
  }
  
  public EdgeList getPlanarEdges () {
    return reversed;
  }
  
  protected void visitEdge (Edge2 edge, Node2 peer, boolean inner) {
    if (inner) {
      return;
    }
    reversed.add (edge);
    peer.getGraph().removeEdge (edge);
  }
}
