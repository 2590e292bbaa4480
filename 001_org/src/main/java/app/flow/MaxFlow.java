/*
 * Computes a maximum flow from source to sink with the push-relabel method, using per-index arrays
 * for node heights, excesses, edge flows and capacities. computeMaxFlow first calls initialize.
 * initialize copies the capacities, gives infinite capacities a finite value, saturates the
 * source's edges and runs globalRelabel to set exact heights and register nodes holding excess
 * with the listener. The main loop then polls active nodes, pushes along forward residual edges
 * and back along incoming flow edges, and relabels with a gap heuristic or a periodic global
 * relabel. When no excess can reach the sink, phase two uses relabelFromSource heights to return
 * the excess, then flows are checked and written out.
 */
package app.flow;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;
import app.table.NodeList2;
import app.util.Stopwatch;

/**
 * Push-relabel maximum flow computation with global relabelling and gap
 * heuristics.
 * <p>
 * The first phase computes a maximum preflow. In the second phase the excess
 * that cannot reach the sink is sent back to the source.
 * <p>
 * If the network contains edges with capacity <code>Integer.MAX_VALUE</code>,
 * these capacities are scaled to a finite value; a flow that reaches this value
 * is reported as <code>Integer.MAX_VALUE</code>.
 */
class MaxFlow {

    /**
     * Serves both as the starting lower bound for the lowest neighbour height and as the value
     * reported for flows that reach the scaled infinite capacity.
     */
    private static final int INFINITY = Integer.MAX_VALUE;

    /** Nodes and arcs, indexed by their graph index */
    private Node2[] nodes;
    private Edge2[] arcs;

    /**
     * Heights below nodeCount estimate residual distance to the sink. In phase one, nodeCount
     * means cut off from the sink. In phase two, relabelFromSource gives parked nodes heights
     * above nodeCount.
     */
    private int[] height;
    /**
     * Inflow minus outflow per node index. The source goes negative after saturation, and the
     * sink's entry ends as the flow value.
     */
    private int[] excess;
    /**
     * Forward residual of an edge is capacity minus flow; backward residual is the flow itself.
     */
    private int[] flow;
    private int[] capacity;
    /** number of nodes on each height, used by the gap heuristic */
    private int[] gapCount;

    /**
     * Also used as the height marking a node that cannot reach the sink.
     */
    private int nodeCount;

    private int arcCount;

    private Node2 source;  /* Source of the flow network */
    private Node2 sink;    /* Sink of the flow network */
    private Graph2 network;

    private int phase;         /* 1: maximum preflow, 2: return excess to the source */
    /**
     * Set to 2 * nodeCount - 1 and also passes the height range to the BucketQueue created in
     * initialize.
     */
    private int maxHeight;     /* height of nodes that send their excess back to the source */

    /**
     * Largest finite capacity; when infinite capacities exist, it becomes the scaled value those
     * edges receive.
     */
    private int maxCapacity;

    private FlowListener listener;
    private boolean ownsListener; // whether initialize creates its own listener
    private NodeList2 excessNodes; // nodes that cannot reach the sink, for relabelFromSource
    /**
     * Work queue shared by globalRelabel, the gap sweep and relabelFromSource. Each runs until it
     * is empty, so it is empty between uses.
     */
    private NodeList2 queue;
    private Statistics stats;
    private boolean hasInfiniteCap; // whether there are edges with Integer.MAX_VALUE capacity

    /** Number of edge inspections between two global relabellings */
    private int globalRelabelWork;
    /**
     * Default of 5: with 200 edges, a global relabel follows every 1000 edge inspections.
     */
    private int workFactor = 5;
    /**
     * Compared against stats.inspections; it grows by globalRelabelWork after each global relabel.
     */
    private int workCounter;               // inspection count that triggers the next global relabelling

    /**
     * With ownsListener true, initialize creates a BucketQueue on each call unless setListener has
     * supplied one.
     */
    public MaxFlow() {
        stats = new Statistics();
        ownsListener = true;
    }

    public String getStatistics() {
        return stats.toString();
    }

    /**
     * @return Returns the global-relabelling-factor.
     */
    public int getWorkFactor() {
        return workFactor;
    }

    /**
     * Sets the factor that, multiplied with the number of edges, gives the
     * number of edge inspections between two global relabellings.
     * It takes effect with the next <code>computeMaxFlow(...)</code> call.
     *
     * @param workFactor The global-relabelling-factor to set.
     */
    public void setWorkFactor(int workFactor) {
        this.workFactor = workFactor;
    }

    /**
     * Clears ownsListener so initialize keeps this listener instead of creating its own, for this
     * and later computations.
     */
    void setListener(FlowListener flev) {
        ownsListener = false;
        listener = flev;
    }

    /**
     * Computes a maximum flow from source to sink.
     *
     * @param network     The Graph-Datastructure
     * @param source      The Source
     * @param sink        The Sink
     * @param capacityMap The Map of the Edge-Capacities
     * @param flowMap     The Map receiving the Edge-Flows
     * @return the max-flow-value from <B>s</B> to <B>t</B>.
     */
    public int computeMaxFlow(Graph2 network, Node2 source, Node2 sink,
            DataProvider2 capacityMap, EdgeMap2 flowMap) {

        // Reset first so the timer and counters cover the whole call, including the early return
        // below.
        stats.reset();

        if (source == sink)
            throw new GraphException("source == sink");
        // With no edge leaving the source or entering the sink no flow is possible. This returns 0
        // without writing anything to flowMap.
        if (source.outDegree() == 0 || sink.inDegree() == 0)
            {
            stats.updateTime();
            return 0;
            }

        initialize(network, source, sink, capacityMap);

// Each iteration takes one active node from the listener, discharges it, and then relabels it or
// runs a global relabel.
LPushNext:
        while (true)
            {
            // A null result means no node is currently registered as active.
            Node2 actNode = listener.poll();

            if (actNode == null)
                {
                // In phase two an empty listener means all excess has been returned to the source.
                if (phase == 2)
                    break;

                // first phase finished: compute exact heights from the sink
                for (int i = 0; i < nodeCount; i++)
                    height[i] = nodeCount;
                // globalRelabel labels only nodes whose height is at least nodeCount, which is why
                // every height was reset just above.
                globalRelabel();

                // nodes that cannot reach the sink send their excess back to the source
                for (int i = 0; i < nodeCount; i++)
                    {
                    // A node still at nodeCount after the search cannot reach the sink; it is
                    // listed and parked at maxHeight so relabelFromSource picks it up.
                    if (height[i] == nodeCount)
                        {
                        excessNodes.add(nodes[i]);
                        height[i] = maxHeight;
                        }
                    }
                phase = 2;
                relabelFromSource();
                continue LPushNext;
                }

            int current = actNode.index();
            // The sink never pushes; its excess accumulates the flow value.
            if (actNode == sink)
                continue LPushNext;
            // In phase one a node at height nodeCount is cut off from the sink, so it is skipped
            // and its excess waits for phase two.
            if (height[current] == nodeCount && phase == 1)
                continue LPushNext;

            // Worked on as a local copy and written back once both scans are done.
            int currentExcess = excess[current];
            int myHeight = height[current];
            /* Lower Bound of heights of all residual neighbours. */
            int minNeighHeight = INFINITY;

            // Forward pushes happen only below nodeCount. A node at or above that height in phase
            // two can only return flow along incoming edges.
            if (myHeight < nodeCount)
                {
                EdgeCursor2 edgeIt2 = actNode.outEdges();
                while (edgeIt2.hasCurrent())
                    {
                    stats.inspections++;
                    Edge2 scannedEdge = edgeIt2.current();
                    int edge = scannedEdge.index();
                    int residual = capacity[edge] - flow[edge];
                    if (residual != 0)
                        {
                        Node2 actTo = scannedEdge.target();
                        int next = actTo.index();
                        int neighHeight = height[next];
                        // A push is allowed to any residual neighbour lower than this node, not
                        // only to one exactly one step lower.
                        if (neighHeight < myHeight)
                            {
                            stats.pushes++;
                            // A neighbour with zero excess is not yet active, so it is given to
                            // the listener at its current height before it receives flow.
                            if (excess[next] == 0)
                                listener.push(actTo, neighHeight);

                            // Either all remaining excess fits and the scan stops, or the edge is
                            // saturated and the scan goes on. For example, excess 7 with residual
                            // 4 pushes 4; a next residual of 5 then takes the last 3.
                            if (currentExcess <= residual)
                                {
                                excess[next] += currentExcess;
                                flow[edge] += currentExcess;
                                currentExcess = 0;
                                break;
                                }
                            excess[next] += residual;
                            flow[edge] += residual;
                            currentExcess -= residual;
                            }
                        else if (neighHeight < minNeighHeight)
                            minNeighHeight = neighHeight;
                        }
                    edgeIt2.advance();
                    }
                }

            if (currentExcess > 0)
                {
                // push back along incoming edges that carry flow
                EdgeCursor2 edgeIt = actNode.inEdges();
                while (edgeIt.hasCurrent())
                    {
                    stats.inspections++;
                    Edge2 save = edgeIt.current();
                    int act = save.index();
                    // Flow on an incoming edge is residual capacity back to its source node, so
                    // pushing here lowers that flow.
                    if (flow[act] != 0)
                        {
                        Node2 neighbourNode = save.source();
                        int next = neighbourNode.index();
                        int neighHeight = height[next];
                        if (neighHeight < myHeight)
                            {
                            stats.pushes++;
                            if (excess[next] == 0)
                                listener.push(neighbourNode, neighHeight);

                            // Same split as the forward scan: either the remaining excess fits
                            // into this edge's flow, or the flow is cancelled completely and the
                            // scan continues.
                            if (currentExcess <= flow[act])
                                {
                                flow[act] -= currentExcess;
                                excess[next] += currentExcess;
                                currentExcess = 0;
                                break;
                                }
                            excess[next] += flow[act];
                            currentExcess -= flow[act];
                            flow[act] = 0;
                            }
                        else if (neighHeight < minNeighHeight)
                            minNeighHeight = neighHeight;
                        }
                    edgeIt.advance();
                    }
                }

            // Positive excess here means every admissible edge was saturated or emptied, so the
            // node must be relabelled.
            excess[current] = currentExcess;
            if (currentExcess <= 0)
                continue LPushNext;

            // A local relabel is done while inspections stay within workCounter; otherwise all
            // heights are recomputed instead.
            if (stats.inspections <= workCounter)
                {
                stats.relabels++;
                if (phase == 1)
                    {
                    // The node leaves its level, so the per-height count drops before the gap
                    // test.
                    gapCount[myHeight]--;
                    // If the level is now empty, or the new height would be at least nodeCount,
                    // the node is cut off. For example, with nodeCount 10 and lowest neighbour 9,
                    // the new height would be 10.
                    if ((gapCount[myHeight] == 0) || (minNeighHeight >= nodeCount - 1))
                        {
                        height[current] = nodeCount;
                        // When every residual neighbour is already at nodeCount or above, the
                        // sweep would find no node below nodeCount, so it is skipped.
                        if (minNeighHeight >= nodeCount)
                            continue LPushNext;

                        // gap: every node reached in the residual graph from here gets infinite height
                        queue.add(actNode);
                        // The sweep follows forward edges with residual and incoming edges with
                        // flow. It decrements each node's old level count before setting it to
                        // nodeCount, and it never revisits nodes already at nodeCount.
                        while (!queue.isEmpty())
                            {
                            Node2 queueNode = queue.pop();
                            int queueIndex = queueNode.index();
                            // Counts nodes handled by gap sweeps, not the number of gaps.
                            stats.gaps++;

                            EdgeCursor2 edgeIt3 = queueNode.outEdges();
                            while (edgeIt3.hasCurrent())
                                {
                                Edge2 save2 = edgeIt3.current();
                                int act = save2.index();
                                Node2 neighbourNode = save2.target();
                                int next = neighbourNode.index();
                                if ((flow[act] < capacity[act]) && (height[next] < nodeCount))
                                    {
                                    queue.add(neighbourNode);
                                    gapCount[height[next]]--;
                                    height[next] = nodeCount;
                                    }
                                edgeIt3.advance();
                                }

                            EdgeCursor2 edgeIt4 = queueNode.inEdges();
                            while (edgeIt4.hasCurrent())
                                {
                                Edge2 save3 = edgeIt4.current();
                                int act = save3.index();
                                Node2 neighbourNode = save3.source();
                                int next = neighbourNode.index();
                                if ((flow[act] > 0) && (height[next] < nodeCount))
                                    {
                                    queue.add(neighbourNode);
                                    gapCount[height[next]]--;
                                    height[next] = nodeCount;
                                    }
                                edgeIt4.advance();
                                }
                            }
                        continue LPushNext;
                        }

                    // Ordinary relabel to one above the lowest residual neighbour. For example,
                    // neighbours at heights 3 and 5 give height 4, which is counted and registered
                    // again.
                    height[current] = ++minNeighHeight;
                    gapCount[minNeighHeight]++;
                    listener.add(actNode, minNeighHeight);
                    continue LPushNext;
                    }

                // In phase two heights are not capped and no gap counts are kept.
                height[current] = ++minNeighHeight;
                listener.add(actNode, minNeighHeight);
                continue LPushNext;
                }

            // enough edges inspected: recompute all heights
            workCounter += globalRelabelWork;
            stats.globalRelabels++;
            // Cleared because globalRelabel or relabelFromSource registers every node that still
            // qualifies, including the current node.
            listener.reset();
            if (phase == 1)
                {
                for (int i = 0; i < nodeCount; i++)
                    height[i] = nodeCount;
                globalRelabel();

                // If any active node can still reach the sink, phase one continues.
                if (!listener.hasNone())
                    continue LPushNext;

                // no active node can reach the sink any more: start the second phase
                for (int i = 0; i < nodeCount; i++)
                    {
                    if (height[i] == nodeCount)
                        {
                        excessNodes.add(nodes[i]);
                        height[i] = maxHeight;
                        }
                    }
                phase = 2;
                relabelFromSource();
                continue LPushNext;
                }

            // Phase two global relabel: the parked nodes go back to maxHeight so relabelFromSource
            // relabels them and registers those still holding excess.
            Cursor2 ci = excessNodes.cursor();
            while (ci.hasCurrent())
                {
                height[ci.current().index()] = maxHeight;
                ci.advance();
                }
            relabelFromSource();
            }

        // A failed check only prints a message; flows are written and the value returned
        // regardless.
        if (checkFlow() == false)
            System.err.println("checkMaxFlow failed !");
        // With infinite capacities, a flow equal to the scaled capacity is reported as
        // Integer.MAX_VALUE.
        for (int i = 0; i < arcCount; i++)
            {
            if (!hasInfiniteCap)
                flowMap.setInt(arcs[i], flow[i]);
            else if (flow[i] == maxCapacity)
                flowMap.setInt(arcs[i], INFINITY);
            else
                flowMap.setInt(arcs[i], flow[i]);
            }

        stats.updateTime();
        // The sink's excess is the total flow. At or above the scaled capacity, it stands for an
        // unbounded flow.
        int mf = excess[sink.index()];
        if ((hasInfiniteCap) && (mf >= maxCapacity))
            mf = INFINITY;

        return mf;
    }

    /**
     * Sets up the arrays for the given network and saturates all edges
     * leaving the source.
     */
    private void initialize(Graph2 g, Node2 src, Node2 snk, DataProvider2 capacities) {
        network = g;
        source = src;
        sink = snk;

        nodeCount = network.nodeCount();
        arcCount = network.edgeCount();
        int i;
        // For example, nodeCount 10 gives 19, the top of the height range in phase two.
        maxHeight = 2 * nodeCount - 1;
        phase = 1;

        // Read at position i alongside height[i], so the array is used as indexed by node index.
        nodes = network.getNodeArray();
        arcs = new Edge2[arcCount];
        height = new int[nodeCount];
        excess = new int[nodeCount];
        flow = new int[arcCount];
        capacity = new int[arcCount];

        if (ownsListener)
            listener = new BucketQueue(maxHeight);
        queue = new NodeList2();
        excessNodes = new NodeList2();
        // Derived here, so a changed workFactor applies only from the next computation.
        globalRelabelWork = workFactor * arcCount;
        workCounter = globalRelabelWork;

        maxCapacity = 0;
        hasInfiniteCap = false;
        EdgeCursor2 nodeEdges = network.edges();
        while (nodeEdges.hasCurrent())
            {
            Edge2 save = nodeEdges.current();
            int act = save.index();
            // Each capacity is read once; a negative value aborts with an exception.
            int cap = capacities.getInt(save);
            if (cap < 0)
                throw new GraphException("found negative capacity");
            if (cap == Integer.MAX_VALUE)
                hasInfiniteCap = true;
            else if (cap > maxCapacity)
                maxCapacity = cap;
            arcs[act] = save;
            capacity[act] = cap;
            nodeEdges.advance();
            }
        // We have to set infinite capacities to a valid value
        if (hasInfiniteCap)
            {
            // maxCapacity times arcCount plus one exceeds the total of all finite capacities. For
            // example, max 100 with 50 edges gives 5001. It is computed in long so overflow can be
            // detected.
            long scaled = (long) maxCapacity * arcCount + 1;
            // Check for Integer-Overflow
            if (scaled > Integer.MAX_VALUE)
                throw new RuntimeException("MaxFlow Error:  Integer-Overflow by infinity scaling!");
            maxCapacity = (int) scaled;
            for (i = 0; i < arcCount; i++)
                if (this.capacity[i] == Integer.MAX_VALUE)
                    this.capacity[i] = maxCapacity;
            }
        // Only a warning, for when outDegree times maxCapacity could exceed int range. The early
        // return guarantees outDegree is not zero here.
        if (Integer.MAX_VALUE / source.outDegree() < maxCapacity)
            {
            System.err.println("Warning: Integer-Overflow possible!");
            }

        /* Saturate all edges leaving the source. */
        nodeEdges = source.outEdges();
        // Each nonzero edge gets full flow: its target gains excess and the source's excess goes
        // negative.
        while (nodeEdges.hasCurrent())
            {
            Edge2 save = nodeEdges.current();
            int act = save.index();
            int cap = capacity[act];
            if (cap != 0)
                {
                flow[act] = cap;
                excess[save.target().index()] += cap;
                excess[source.index()] -= cap;
                }
            nodeEdges.advance();
            }
        // Heights start at nodeCount because globalRelabel labels only nodes at that height or
        // above.
        for (i = 0; i < nodeCount; i++)
            {
            height[i] = nodeCount;
            }
        globalRelabel();
    }

    /*********************************************************************
     ** Global relabelling heuristic:                                   **
     ** Performs a breadth-first search from sink in residual graph to  **
     ** compute exact heights and adds nodes with excess to the         **
     ** listener as it goes.                                            **
     ********************************************************************/
    private void globalRelabel() {
        // Breadth-first from the sink at height 0. Each node reached gets its parent's height plus
        // one, its exact residual distance.
        queue.add(sink);
        height[sink.index()] = 0;
        // Rebuilt on every call from the search levels, with the sink counted at level 0.
        gapCount = new int[nodeCount];
        gapCount[0] = 1;

        while (!queue.isEmpty())
            {
            Node2 w = queue.pop();
            int currentNode = w.index();
            int neighHeight = height[currentNode];
            neighHeight += 1;

            EdgeCursor2 edgeIt5 = w.outEdges();
            while (edgeIt5.hasCurrent())
                {
                Edge2 save4 = edgeIt5.current();
                int edge = save4.index();
                // Flow on an out-edge of w lets its target push back to w, so the target lies one
                // step farther from the sink.
                if (flow[edge] != 0)
                    {
                    Node2 neighbourNode = save4.target();
                    int neighbour = neighbourNode.index();
                    if (height[neighbour] >= nodeCount)
                        {
                        height[neighbour] = neighHeight;
                        queue.add(neighbourNode);
                        gapCount[neighHeight]++;
                        // Only nodes with excess that reach the sink are registered, each at its
                        // exact height.
                        if (excess[neighbour] > 0)
                            listener.add(neighbourNode, neighHeight);
                        }
                    }
                edgeIt5.advance();
                }

            EdgeCursor2 edgeIt6 = w.inEdges();
            while (edgeIt6.hasCurrent())
                {
                Edge2 save5 = edgeIt6.current();
                int edge = save5.index();
                // Remaining capacity on an edge into w lets its source push to w.
                if (capacity[edge] != flow[edge])
                    {
                    Node2 neighbourNode = save5.source();
                    int neighbour = neighbourNode.index();
                    if (height[neighbour] >= nodeCount)
                        {
                        height[neighbour] = neighHeight;
                        queue.add(neighbourNode);
                        gapCount[neighHeight]++;
                        if (excess[neighbour] > 0)
                            listener.add(neighbourNode, neighHeight);
                        }
                    }
                edgeIt6.advance();
                }
            }
    }

    /**
     * Breadth-first search from the source along edges carrying flow; gives
     * the nodes marked with maxHeight heights above nodeCount.
     */
    private void relabelFromSource() {
        // The source gets height nodeCount and a search along edges carrying flow relabels nodes
        // parked at maxHeight. For example, a node two flow edges away gets nodeCount + 2, above
        // its path back to the source.
        queue.add(source);
        height[source.index()] = nodeCount;

        while (!queue.isEmpty())
            {
            Node2 w = queue.pop();
            int neighHeight = height[w.index()] + 1;

            EdgeCursor2 edgeIt7 = w.outEdges();
            while (edgeIt7.hasCurrent())
                {
                Edge2 save5 = edgeIt7.current();
                int edge = save5.index();
                if (flow[edge] != 0)
                    {
                    Node2 neighbourNode = save5.target();
                    int neighbour = neighbourNode.index();
                    // Only parked nodes are relabelled and searched further; other nodes end the
                    // search along that branch.
                    if (height[neighbour] == maxHeight)
                        {
                        height[neighbour] = neighHeight;
                        if (excess[neighbour] > 0)
                            listener.add(neighbourNode, neighHeight);
                        queue.add(neighbourNode);
                        }
                    }
                edgeIt7.advance();
                }
            }
    }

    /**
     * Three checks, each printing a message and returning false at the first failure: flow bounds,
     * balance at inner nodes, and no residual path from source to sink.
     */
    private boolean checkFlow() {
        /* Check that flow on the arcs is between zero and the capacity. */
        int[] excess = new int[nodeCount];
        for (int i = 0; i < arcCount; i++)
            {
            if (flow[i] < 0)
                {
                System.err.println("checkMaxFlow: found wrong flow value!");
                return false;
                }
            else if (flow[i] > capacity[i])
                {
                System.err.println("checkMaxFlow: found wrong flow value!");
                return false;
                }
            int src = arcs[i].source().index();
            int trg = arcs[i].target().index();
            excess[src] -= flow[i];
            excess[trg] += flow[i];
            }

        /* Check flow balance for internal nodes. */
        for (int i = 0; i < nodeCount; i++)
            {
            // Every node except source and sink must end with zero balance.
            if ((nodes[i] != source) && (nodes[i] != sink))
                if (excess[i] != 0)
                    {
                    System.err.println("checkMaxFlow: found wrong excess!");
                    return false;
                    }
            }

        /* Check that sink not reachable from source in residual graph. */
        boolean[] reachable = new boolean[nodeCount];
        // Breadth-first search over forward edges with residual and incoming edges with flow, as
        // in the residual graph.
        NodeList2 queueNodes = new NodeList2();
        queueNodes.add(source);
        reachable[source.index()] = true;

        while (!queueNodes.isEmpty())
            {
            Node2 node = queueNodes.pop();
            int nodeIndex = node.index();
            EdgeCursor2 nodeEdges = node.outEdges();
            while (nodeEdges.hasCurrent())
                {
                Edge2 re = nodeEdges.current();
                int edge = re.index();
                Node2 adj = re.target();
                int adjNode = adj.index();
                if (flow[edge] < capacity[edge])
                    {
                    if (!reachable[adjNode])
                        {
                        reachable[adjNode] = true;
                        queueNodes.add(adj);
                        }
                    }
                nodeEdges.advance();
                }
            EdgeCursor2 nodeEdges2 = node.inEdges();
            while (nodeEdges2.hasCurrent())
                {
                Edge2 re2 = nodeEdges2.current();
                int edge = re2.index();
                Node2 adj = re2.source();
                int adjNode = adj.index();
                if (flow[edge] > 0)
                    {
                    if (!reachable[adjNode])
                        {
                        reachable[adjNode] = true;
                        queueNodes.add(adj);
                        }
                    }
                nodeEdges2.advance();
                }
            }

        // A residual path to the sink would mean the flow is not maximal.
        if (reachable[sink.index()])
            {
            System.err.println("checkMaxFlow: t reachable from s!");
            return false;
            }
        return true;
    }

    /**
     * Inner nested class for collecting some statistics about
     * the maxFlow-algo
     */
    public class Statistics {

        /**
         * Holds "0" until updateTime stores the timer's text.
         */
        private String time;
        private Stopwatch timer = new Stopwatch();

        int relabels;
        int pushes;
        /**
         * Also the work measure compared against workCounter to schedule global relabels.
         */
        int inspections;
        int globalRelabels;
        int gaps;
        public static boolean debugEnabled;

        /**
         * Reset to a new tracking period
         */
        public void reset() {
            relabels = 0;
            pushes = 0;
            inspections = 0;
            globalRelabels = 0;
            gaps = 0;
            time = "0";
            timer.reset();
            timer.start();
        }

        /**
         * Called on both return paths of computeMaxFlow to capture the elapsed time.
         */
        public void updateTime() {
            time = timer.toString();
        }

        /**
         * Builds a multi-line report of the time and every counter.
         */
        public String toString() {
            return new StringBuffer("\nMaxFlow-Statistics:")
                    .append("\n   Time: ").append(time)
                    .append("\n   Pushes: ").append(pushes)
                    .append("\n   Inspections: ").append(inspections)
                    .append("\n   Relabels: ").append(relabels)
                    .append("\n   GlobalRelabels: ").append(globalRelabels)
                    .append("\n   Gaps: ").append(gaps).toString();
        }
    }
}
