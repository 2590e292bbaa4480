/*
 * Reacts to an edge getting a new end node. When the edge belongs to a DiagramGraph, it fires an
 * edges-changed event for that edge. It then clears the bends of a spanning edge when backNode is
 * set, and moves the port point of each changed end to the origin.
 */
package app.diagram.editor;

import app.diagram.DiagramGraph;
import app.diagram.EdgeRealizer2;
import app.geometry.Point2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;

public class EdgeUpdater implements NodeChangeHandler {
    public static int count;

    public void notifyChange(Edge2 edge, boolean backNode, Node2 source, Node2 target) {
        Graph2 graph = edge.getGraph();
        if (graph == null) return;
        if (!(graph instanceof DiagramGraph)) return;

        DiagramController graphHelper = DiagramController.forGraph((DiagramGraph) graph);
        boolean realized = !graphHelper.isSpanning(edge);
        //new source and/or target added
        boolean addedSource = source != edge.source();
        boolean addedTarget = target != edge.target();

        DiagramGraph dg = (DiagramGraph) graph;

        EdgeRealizer2 re = dg.getRealizer(edge);

        dg.fireEdgesChanged((new EdgeList(edge)).cursor());

        // Bends are cleared only for edges the controller reports as spanning, and never when
        // source and target are the same node.
        if (!realized && backNode && (source != target)) {
            re.clearBends();
        }
        if (addedSource) re.setSourcePoint(Point2.ORIGIN);
        if (addedTarget) {
            re.setTargetPoint(Point2.ORIGIN);
        }

    }

}
