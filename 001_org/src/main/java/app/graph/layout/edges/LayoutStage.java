/*
 * Declares a layout stage made of one whole-graph pass, two per-edge routing calls and six
 * per-context node steps. The six node steps share the same graph, layer list, styles and context
 * arguments.
 */
package app.graph.layout.edges;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.Node2;

interface LayoutStage {
    void applyStage(GraphView graph, LayerList layers, EdgeStyles info);

    /**
     * The two routing calls take LayeringData and a single layer instead of EdgeStyles and the
     * whole layer list, and they act on one node and edge.
     */
    void routeEdge(GraphView graph, Layer row, LayeringData info, Context2 ctx, Node2 node, Edge2 edge);

    void routeSegment(GraphView graph, Layer row, LayeringData info, Context2 ctx, Node2 node, Edge2 edge);

    void prepareNode(GraphView graph, LayerList layers, EdgeStyles info, Context2 ctx);

    void assignLane(GraphView graph, LayerList layers, EdgeStyles info, Context2 ctx);

    void assignTrack(GraphView graph, LayerList layers, EdgeStyles info, Context2 ctx);

    void finishNode(GraphView graph, LayerList layers, EdgeStyles info, Context2 ctx);

    void clearNode(GraphView graph, LayerList layers, EdgeStyles info, Context2 ctx);

    void flushNode(GraphView graph, LayerList layers, EdgeStyles info, Context2 ctx);
}
