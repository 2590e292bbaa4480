/*
 * Graph edge that carries an EdgeRealizer2 shape and keeps the two linked. The constructor
 * attaches the shape to the new edge, createLink gives each edge made in a DiagramGraph its own
 * copy of the shape, and updateOwner invalidates the shape whenever the edge's owner is updated.
 */
package app.diagram;

import app.table.Edge2;
import app.table.Graph2;
import app.table.Node2;

class BoundLink extends Edge2 {
    EdgeRealizer2 shape;

    protected BoundLink( DiagramGraph owner, Node2 source_node, Edge2 source_proxy,
                         Node2 target_node, Edge2 target_proxy,
                         int src_point_index, int target_point_index,
                         EdgeRealizer2 shape ) {
        super( owner, source_node, source_proxy, target_node, target_proxy,
                src_point_index, target_point_index );

        if (Shape3.guardFlag || shape != null) {
            this.shape = shape;
            shape.attachTo( this );
        }
    }

    public DiagramGraph getOwner() {
        return (DiagramGraph) getGraph();
    }

    @Override
    public Edge2 createLink( Graph2 graph,
                             Node2 source_node,
                             Node2 target_node ) {
        // Only a DiagramGraph gets a BoundLink; other graphs fall back to the superclass.
        if (graph instanceof DiagramGraph) {
            return new BoundLink( (DiagramGraph) graph,
                    source_node, null, target_node, null, 0, 0,
                    shape == null ? null : shape.copy() );
        }
        return super.createLink( graph, source_node, target_node );
    }

    protected void updateOwner() {
        super.updateOwner();
        if (Shape3.guardFlag || this.shape != null) {
            shape.invalidate();
        }
    }
}
