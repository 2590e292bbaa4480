/*
 * Declares three operations over a graph view and its storages: prepare, findPath for a given back
 * edge, and finish.
 */
package app.graph.orthogonal;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.Node2;
import app.table.Storage2;

interface PathFinder {
    void prepare(GraphView g, Storage2 distance, Storage2 nodeCutValue);

    Node2 findPath(GraphView g, Edge2 cBackEdge, Storage2 entering, Storage2 layer);

    void finish(GraphView g, Storage2 leaving, Storage2 layer);
}
