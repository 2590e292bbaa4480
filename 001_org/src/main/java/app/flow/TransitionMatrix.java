package app.flow;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Compute per-node normalization factors from the flows that
 * FlowSolver computes on a graph.
 */
class TransitionMatrix {

 /**
   * Solve for the flow matrix of the graph from the given edge weights
   * and store at each node the reciprocal of its row sum.
   *
   * @param g          2-graph to scan
   * @param transition node storage to fill
   * @param weight     edge weight
   */
    static void normalizeWeights (
            Graph2 g, Storage2 transition,
            DataProvider2 weight, boolean directed)
    {
        // Filled in g.edges() order, so FlowSolver must read weights in that same order.
        double[] potential = new double[g.edgeCount()];
        int i=0;
        EdgeCursor2 edges = g.edges();
        while (edges.hasCurrent()) {
            potential[i++] = weight.getDouble (edges.current());
            edges.advance();
        }
        int n = g.nodeCount();
        double[][] flow = new double [n][n];
        FlowSolver.solve (g, directed, potential, flow);
        Cursor2 nodes = g.nodes();
        // Row y is paired with the y-th node of g.nodes(), so the flow rows must follow the node
        // cursor order.
        for (int y=0; y!=n; y++) {
            double d = 0.0; // sum of flows
            for (int x=0; x!=n; x++) {
                d += flow [y][x];
            }
            // A zero row sum stores Infinity. Java double division does not throw.
            transition.setDouble (nodes.current(), 1.0/d);
            nodes.advance();
        }
    }

    /**
     * For each node, solve for the flows from that node and store the
     * reciprocal of their sum at the node.
     *
     * @param g          2-graph to scan
     * @param transition node storage to fill
     */
    static void normalizeFlows (
            Graph2 g, Storage2 transition, boolean directed)
    {
        // One entry per node. The same array is passed to the solver for every source.
        double[] edgeFlow = new double [g.nodeCount()];
        Cursor2 nodes = g.nodes();
        while (nodes.hasCurrent()) {
            Node2 src = nodes.current();
            double jflow = 0;
            FlowSolver.solve (g, src, directed, edgeFlow);
            for (int i=0; i!=g.nodeCount(); i++)
                jflow += edgeFlow[i];
            // A zero total stores Infinity rather than throwing.
            transition.setDouble (src, 1.0/jflow);
            nodes.advance();
        }
    }
}
