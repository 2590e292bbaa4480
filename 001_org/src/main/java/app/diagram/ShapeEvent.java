/*
 * Event whose source is the DiagramGraph it came from and whose target is a graph node, an edge or
 * a NodePoint handle. The is-methods test the target's runtime type, and getDiagram casts the
 * source back to the graph.
 */
package app.diagram;

import java.util.EventObject;
import app.table.Edge2;
import app.table.Node2;

public class ShapeEvent extends EventObject {
    private Object target;
    public static int count =0;

    public ShapeEvent( DiagramGraph graph, Object target ) {
        super( graph );
        this.target = target;
    }

    public boolean isVertexTarget() {
        return target instanceof Node2;
    }

    public boolean isEdgeTarget() {
        return target instanceof Edge2;
    }

    public boolean isHandleTarget() {
        return target instanceof NodePoint;
    }

    public Object getTarget() {
        return target;
    }

    public DiagramGraph getDiagram() {
        return (DiagramGraph) getSource();
    }
}
