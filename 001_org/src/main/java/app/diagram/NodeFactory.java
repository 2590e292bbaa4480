/*
 * Serves as the Finder for copying graphs: it makes the target graph, then each node and edge.
 * When the source element lives in a DiagramGraph, it carries a copy of the source realizer over
 * to the new element; otherwise it falls back to plain createNode and createEdge on the target.
 */
package app.diagram;

import app.table.Edge2;
import app.table.Finder;
import app.table.Graph2;
import app.table.Node2;

public class NodeFactory implements Finder {
    public static int count;

    public Graph2 locate(Object flags) {
        // A DiagramGraph argument is used to build the new graph; anything else, null included,
        // gives an empty DiagramGraph.
        return flags instanceof DiagramGraph ? new DiagramGraph((DiagramGraph)flags) : new DiagramGraph();
    }

    public Node2 resolve(Graph2 graph, Object node) {
        if (!(node instanceof Node2)) {
            return graph.createNode();
        } else if (!(((Node2)node).getGraph() instanceof DiagramGraph) || !(graph instanceof DiagramGraph)) {
            return graph.createNode();
        } else {
            DiagramGraph sourceGraph = (DiagramGraph)((Node2)node).getGraph();
            return ((DiagramGraph)graph).createNode(sourceGraph.getRealizer((Node2)node).copy());
        }
    }

    public Edge2 resolveRange(Graph2 graph, Node2 source, Node2 target, Object edge) {
        if (!(edge instanceof Edge2)) {
            return graph.createEdge(source, target);
        } else if (!(((Edge2)edge).getGraph() instanceof DiagramGraph)) {
            return graph.createEdge(source, target);
        } else {
            DiagramGraph diagramGraph = (DiagramGraph)((Edge2)edge).getGraph();
            // The target graph must be a DiagramGraph whenever the source edge lives in one; the
            // new edge gets a copy of the source edge's realizer.
            return ((DiagramGraph)graph).createEdge(source, target, diagramGraph.getRealizer((Edge2)edge).copy());
        }
    }
}
