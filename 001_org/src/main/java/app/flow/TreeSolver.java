/*
 * Exposes static entry points that each create a fresh MinCostFlow or MaxFlow solver and forward
 * the graph and data providers to it. buildAndUpdate chains a MaxFlow run with a recursive marking
 * pass that records, in inTree, which nodes can be reached from the root.
 */
package app.flow;

import app.util.DoubleBoxer;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Static entry points for the network flow solvers.
 */
public class TreeSolver {
    public static boolean verbose = false;

    /**
     * Forwards the arguments unchanged to a new MinCostFlow and returns its integer result.
     */
    public static int solve(Graph2 g, 
        DataProvider2 capacities, 
        DataProvider2 costs, 
        DataProvider2 edgeLengths, 
        DataProvider2 initFlows, 
        EdgeMap2 fwdCutvalues, 
        Storage2 inTree)
    {
        MinCostFlow mcf = new MinCostFlow();
        
        return mcf.solve(g, capacities, costs, edgeLengths, initFlows, 
            fwdCutvalues, inTree);
    }

    public static int solveDefaultRoot(Graph2 g, 
        DataProvider2 edgeLengths, 
        DataProvider2 capacities, 
        DataProvider2 flows, 
        EdgeMap2 fwdCutvalues, 
        Storage2 inTree)
    {
        // The provider built by DoubleBoxer.constant from 0 takes the first provider slot, and the
        // caller's providers fill the remaining ones in the order passed.
        return solve(g, DoubleBoxer.constant(Integer.valueOf(0)), edgeLengths, capacities, flows, fwdCutvalues,
            inTree);
    }
    public static int solveFromRoot(Graph2 g, 
        Node2 root, 
        Node2 artificialRoot, 
        DataProvider2 capacities, 
        DataProvider2 edgeLengths, 
        EdgeMap2 fwdCutvalues, 
        Storage2 inTree)
    {
        // A new solver per call means no solver state is shared between calls.
        MinCostFlow mcf = new MinCostFlow();
        return mcf.solve(g, root, artificialRoot, capacities, edgeLengths, 
            fwdCutvalues, inTree);
    }
    public static int buildFeasibleTree(Graph2 g, 
        Node2 root, 
        Node2 artificialRoot, 
        DataProvider2 edgeLengths, 
        EdgeMap2 fwdCutvalues)
    {

        // Returns the integer produced by MaxFlow.computeMaxFlow without inspecting it.
        MaxFlow ftb = new MaxFlow();
        int res = ftb.computeMaxFlow(g, root, artificialRoot,
            edgeLengths, fwdCutvalues);

        return res;
    }

    public static int buildAndUpdate(Graph2 g, 
        Node2 root, 
        Node2 artificialRoot, 
        DataProvider2 edgeLengths, 
        EdgeMap2 fwdCutvalues, 
        Storage2 inTree)
    {
        // The marking pass runs after the tree is built because it reads the per-edge values that
        // fwdCutvalues holds afterwards.
        int res = buildFeasibleTree(g, root, artificialRoot, edgeLengths,
            fwdCutvalues);

        // mark the nodes reachable from the root over edges with remaining capacity
        propagateCutValues(g, root, edgeLengths, fwdCutvalues, inTree);
        return res;
    }

    /**
     * Marks node and, recursively, every unmarked target of an out edge whose
     * first value exceeds its second value.
     */
    static void propagateCutValues(Graph2 g, 
        Node2 node, 
        DataProvider2 edgeLengths, 
        DataProvider2 fwdCutvalues, 
        Storage2 inTree)
    {
        boolean bypass = Config.bypass;
        // Marking before scanning edges means a marked target is skipped, which ends the recursion
        // on cycles.
        inTree.setBool(node, true);

        Edge2 e = node.firstOutEdge();
        do {
            if (e == null) {
                break; 
            }
            boolean bisMstEdge = inTree.getBool(e.target());
            int newCutval = bisMstEdge ? 1 : 0;
            if (!bypass) {
                // An edge leads on only when its edgeLengths value exceeds its fwdCutvalues value;
                // e.g. 5 against 3 gives 2 and the target is visited, while 3 against 3 gives 0
                // and it is not.
                newCutval = bisMstEdge ? 0
                        : edgeLengths.getInt(e) - fwdCutvalues.getInt(e);
            }
            if (newCutval > 0) 
                propagateCutValues(g, e.target(), edgeLengths, fwdCutvalues,
                    inTree);
            e = e.nextOutEdge();
        } while (!bypass);

    }
}
