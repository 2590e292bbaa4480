/*
 * Assigns each edge at a node to a port segment, in one pass over its out-edges and one over its
 * in-edges, for every vertex visited in each subgraph of win. layout gets each vertex's routing
 * and candidate factory and calls placeNodes once per direction. placeNodes takes a shortcut when
 * there is no segment data (it sorts factory candidates and edges and pairs them in order) or when
 * every edge has exactly one segment. Otherwise it builds a helper graph of segment nodes and
 * per-edge nodes joined by weighted choice edges, starts from each edge's cheapest choice,
 * improves that with anneal and writes the result through applyPositions. annealCost scores an
 * assignment from segment weights, crossingPenalty per crossing pair and emptyPenalty per
 * over-used factory candidate; drawRoute turns the chosen segment into an anchor and, for a fixed
 * segment, an edge endpoint.
 */
package app.graph.layout.edges;

import app.geometry.Point2;
import app.layout.Anchor;
import app.layout.GraphView;
import app.layout.Routing;
import app.layout.Segment;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.Storage2;
import app.util.SeededRandom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Chooses a port segment for every edge at a node, trading the segment
 * weights against edge crossings and over-used segments, and improves the
 * choice with a simulated-annealing search.
 */
public class OptionGroup implements Layouter2 {
    private static final boolean DEBUG = false;

    /** Cost added for every pair of crossing edges. */
    private double crossingPenalty = 10.0;
    /** Cost for every use of a segment beyond its candidate's count. */
    private double emptyPenalty = 100.0;

    // fixed random seed in the anneal step
    private boolean enabled = true;

    public static boolean verbose;

    public boolean getEnabled() {return this.enabled;}

    public void setEnabled(boolean newval) {this.enabled = newval;}

    public double getCrossingPenalty() {return crossingPenalty;}

    public void setCrossingPenalty(double newval) {this.crossingPenalty = newval;}

    public double getEmptyPenalty() {return emptyPenalty;}

    public void setEmptyPenalty(double newval) {this.emptyPenalty = newval;}

    /**
     * Does no work; all state used by the layout is built inside layout and placeNodes.
     */
    @Override
    public void prepare(GraphView graph, SourceList win, GraphIndex index, BasePanel repaintSetup) { }


    /**
     * Protected, so a subclass can supply other routes; layout accepts a null result, and every
     * vertex then gets a null factory.
     */
    protected DataProvider2 buildVertexRoutes(GraphView graph)
        {return graph.getRoutes(Routing.DEFAULT);}

    // ------------------------------------------------------------------
    public void layout(GraphView graph, SourceList win, GraphIndex index, BasePanel repaintSetup) {
        // The RunOrder is only asked for its two ordering comparators; logicalOrder(true) is
        // passed with in-edges and logicalOrder(false) with out-edges.
        RunOrder scratch= RunOrder.createForLayout
         (graph, win, index, new int[graph.getNodeCount()],
                                                 new int[graph.getNodeCount()], new byte[graph.getEdgeCount()],
                                                 new int[graph.getEdgeCount()], new byte[graph.getEdgeCount()],
                                                 new int[graph.getEdgeCount()], (byte) 1, (byte) 0);

        Comparator inOrder = scratch.logicalOrder(
        true);

        Comparator outOrder = scratch.logicalOrder(
        false);

        DataProvider2 routes = buildVertexRoutes(graph);

        // Walks every subgraph in win, following getLeft from the first node until it returns
        // null.
        for (int u= 0; u < win.count(); u++) {
            for (ListCell entryNode = win.get(u).getGraph().getFirstNode(); entryNode != null; entryNode = entryNode.getLeft()) {
                Node2 vertex = (Node2) entryNode.getValue();
                // Vertices whose index entry reports a nonzero getEdge() are left untouched.
                if (index.get(vertex).getEdge() != 0) continue;
                Routing dsnode = null;
                if (routes != null) dsnode = (Routing) routes.get(vertex);
                Routing.CandidateFactory factory = (dsnode != null) ? dsnode.getCandidateFactory() : null;
                // Out-edges are placed before in-edges; each call builds its own helper graph, and
                // both write through graph and repaintSetup.
                placeNodes(graph, vertex, true, outOrder, index, factory, repaintSetup);
                placeNodes(graph, vertex, false, inOrder, index, factory, repaintSetup);
            }
        }
    } // end layout


    /**
     * Chooses segments for the in-edges (entry true) or the out-edges of node, then draws each
     * edge at the node's end through drawRoute with reversed set to !entry; returns early with
     * nothing drawn when the node has no edges in that direction.
     */
    private void placeNodes(GraphView graph, Node2 node, boolean entry,
                         Comparator ordering, GraphIndex index,
                            Routing.CandidateFactory factory, BasePanel repaintSetup) {
        Edge2[] branches;
        int branchCount = 0;
        Edge2 next;
        Comparator initialRank;
        Comparator routeRank;
        int segmentDegree;

        // routeRank is the comparator annealCost uses to order segments, and it differs by
        // direction: SegmentOrderB for in-edges, SegmentOrderA for out-edges.
        if (entry) {
            int adeg = node.getInDegree();
            if (adeg == 0) return; // nothing to sort!
            branches = new Edge2[adeg];
            next = node.getFirstInEdge();
            while (next != null) {
                branches[branchCount++] = next;
                next = next.getNextInEdge();
            }
            initialRank = new CandidateOrderA();
            routeRank = new SegmentOrderB();
            segmentDegree = 237;
        } else {
            int adeg = node.getOutDegree();
            if (adeg == 0) return; // nothing to sort!
            branches = new Edge2[adeg];
            next = node.getFirstOutEdge();
            while (next != null) {
                branches[branchCount++] = next;
                next = next.getNextOutEdge();
            }
            initialRank = new CandidateOrderB();
            routeRank = new SegmentOrderA();
            segmentDegree = 222;
        }

        // mapEntries counts all segments offered across the edges; gridDeg counts those beyond the
        // first per edge. For example, edges with 1, 3 and 0 segments give mapEntries 4 and
        // gridDeg 2.
        int mapEntries = 0;
        int gridDeg = 0;
        for (int i = 0; i < branchCount; i++) {
            LayeringData layeringData = index.get(branches[i]);
            Collection adata = entry ? layeringData.getSlots() : layeringData.getGrids();

            if (adata == null) continue;
            mapEntries += adata.size();
            if (adata.size() > 1)
                gridDeg += adata.size() - 1;
        }
        // no segment data at all: take one candidate per edge and pair them up in order
        if ((mapEntries == 0) && (factory != null))
        {
            Segment[] candidates = new Segment[branchCount];
            for (int i = 0; i < branches.length; i++) {
                candidates[i] = factory.create(branches[i], !entry, segmentDegree).getSegment();
            }
            // Both arrays are sorted and then paired by index, so the i-th edge in ordering gets
            // the i-th candidate in routeRank.
            Arrays.sort(candidates, routeRank);
            Arrays.sort(branches, ordering);
            for (int i = 0; i < branches.length; i++) {
                drawRoute(graph, branches[i], candidates[i], !entry, repaintSetup);
            }
            return;
        }
        // every edge has exactly one segment: nothing to choose
        if ((gridDeg == 0) && (mapEntries == branchCount)) {
            for (int i = 0; i < branchCount; i++) {
                Edge2 neighbour = branches[i];
                LayeringData layeringData = index.get(neighbour);
                Collection adata2 = entry ? layeringData.getSlots() : layeringData.getGrids();
                // Reaching here means each collection holds exactly one segment: with at most one
                // per edge, the total only equals branchCount when none is null or empty.
                Segment segmin = (Segment) adata2.iterator().next();
                if (adata2 != null) {
                    mapEntries += adata2.size();
                    drawRoute(graph, neighbour, segmin, !entry, repaintSetup);
                }
            }
            return;
        }

        // helper graph: one node per segment, one node per edge, and an
        // edge from segment to edge for every allowed choice
        Graph2 subwork = new Graph2();
        Storage2 ends = subwork.getNodeStorage();
        EdgeMap2 prices = subwork.getEdgeMap();
        Node2[] ports = new Node2[branches.length];
        Edge2[] routes = new Edge2[branches.length];
        // visitedMap holds one helper node per distinct Segment, so edges offering the same
        // segment share one node and its usage count.
        Map visitedMap = new HashMap();

        List finished = new ArrayList();
        List active = new ArrayList();
        // Each distinct factory segment gets a node that stores the Candidate itself; annealCost
        // penalises only such nodes for over-use, and finished keeps one candidate per node for
        // the fallback below.
        if (factory != null) {
            for (int i = 0; i < branchCount; i++) {
                Routing.Candidate cand = factory.create(branches[i], !entry, segmentDegree);
                Node2 port = (Node2) visitedMap.get(cand.getSegment());
                if (port == null) {
                    port = subwork.newNode();
                    visitedMap.put(cand.getSegment(), port);
                    ends.set(port, cand);
                    active.add(port);
                    finished.add(cand);
                }
            }
        }
        // Segments from the slots or grids that no candidate already covers get nodes storing the
        // bare Segment, which carry no over-use limit.
        for (int i = 0; i < branchCount; i++) {
            LayeringData layeringData = index.get(branches[i]);
            Collection adata2 = entry ? layeringData.getSlots() : layeringData.getGrids();
            if (adata2 == null || adata2.size() <= 0) continue;
            for (Object o : adata2) {
                Segment segment = (Segment) o;
                if (visitedMap.get(segment) == null) {
                    Node2 port = subwork.newNode();
                    visitedMap.put(segment, port);
                    ends.set(port, segment);
                    active.add(port);
                }
            }
        }
        // portNodes lists every segment node of both kinds; all are created before any per-edge
        // node.
        Node2[] portNodes = new Node2[active.size()];
        active.toArray(portNodes);
        // usage is sized to the node count at this point, when only segment nodes exist.
        int[] usage = new int[subwork.getNodeCount()];
        double globalCost = 0.0;
        // range[i] will hold every choice edge into edge i's node, the options perturb draws from.
        Edge2[][] range = new Edge2[branches.length][];
        for (int i = 0; i < branchCount; i++) {
            Edge2 neighbour = branches[i];
            Node2 target = subwork.newNode();
            ports[i] = target;
            // best uses a strict comparison, so on equal weights the first segment in iteration
            // order stays chosen; weights 3, 1, 1 choose the second.
            double best = Double.MAX_VALUE;
            LayeringData layeringData = index.get(neighbour);
            Collection adata2 = entry ? layeringData.getSlots() : layeringData.getGrids();
            boolean found = false;
            if (adata2 != null && adata2.size() > 0) {
                Iterator iter = adata2.iterator();
                while (iter.hasNext()) {
                    found = true;
                    Segment segmin = (Segment) iter.next();
                    Node2 port = (Node2) visitedMap.get(segmin);
                    Edge2 forward = subwork.newEdge(port, target);
                    double weight = segmin.getWeight();
                    prices.setDouble(forward, weight);
                    if (weight < best) {
                        if (routes[i] != null) usage[routes[i].getTarget().getIndex()]--;
                        routes[i] = forward;
                        best = weight;
                        usage[port.getIndex()]++;
                    }
                }
            }
            if (!found) {
                // fall back to the candidates of the factory
                if (finished.size() == 0) return;
                for (int j = 0; j < finished.size(); j++) {
                    Routing.Candidate cand = (Routing.Candidate) finished.get(j);
                    Node2 port = (Node2) visitedMap.get(cand.getSegment());
                    Edge2 forward = subwork.newEdge(port, target);
                    double weight = cand.getSegment().getWeight();
                    prices.setDouble(forward, weight);
                    if (weight < best) {
                        if (routes[i] != null) usage[routes[i].getTarget().getIndex()]--;
                        routes[i] = forward;
                        best = weight;
                        usage[port.getIndex()]++;
                    }
                }
            }
            range[i] = new Edge2[target.getInDegree()];
            Edge2 cursor = target.getFirstInEdge();
            for (int j = 0; j < range[i].length; j++) {
                range[i][j] = cursor;
                cursor = cursor.getNextInEdge();
            }
            // globalCost is the sum of each edge's cheapest weight; with non-negative penalties no
            // assignment scores lower, so anneal stops once it reaches this value.
            globalCost += best;
        }
        // routeRank orders segments and ordering orders the fixed edges in annealCost's crossing
        // test; usage becomes anneal's costs and is updated in place.
        anneal(ports, portNodes, branches, routes, prices, ends, usage, routeRank, ordering,
                entry, node, globalCost, subwork, range);
        applyPositions(branches, routes, ends, graph, entry, repaintSetup);
    }

/**
 * Simulated annealing over the segment choices in {@code right}; leaves the
 * cheapest assignment found in {@code right} and {@code costs}.
 */
private void anneal( Node2[] branches,
                         Node2[] rowleftBdefs,
                         Edge2[] left, Edge2[] right,
                         EdgeMap2 prices, Storage2 ends,
                         int[] costs, Comparator entryOrder,
                         Comparator exitOrder, boolean entry,
                         Node2 node,
                         double globalCost,
                         Graph2 subwork,
                         Edge2[][] range) {
    // costs and right are edited in place; costsII and rightII keep the best state seen, and
    // costsUndo and rightUndo keep the state before each probe.
    double currentCost =
            annealCost(branches, rowleftBdefs, left, right, prices, ends, costs,
                    entryOrder, exitOrder);
    double baseCost = currentCost;
    int[] costsII    =    new int[costs.length];
    System.arraycopy(costs, 0, costsII, 0, costs.length);
    Edge2[] rightII    =    new Edge2[right.length];
    System.arraycopy(right, 0, rightII, 0, right.length);
    int[] costsUndo = new int[costs.length];
    Edge2[] rightUndo = new Edge2[right.length];
    // With enabled true, the seed 4242 makes the same input always give the same choices;
    // otherwise the no-argument SeededRandom constructor is used.
    SeededRandom rand = enabled 
                                      ? new SeededRandom( 4242L )   // fixed seed for reproducibility
                                      : new SeededRandom();

    final int MAX_ROUNDS          = 20;
    final double COOLING_FACTOR   = 0.85;
    // The start temperature is the number of choice edges; with 10 edges it is 10, then 8.5 after
    // one round and about 4.44 after five.
    double temperature            = (double) subwork.getEdgeCount();

    for(int round = 0; round < MAX_ROUNDS           &&
                 currentCost > globalCost; round++) {
        // Each round allows up to 20 times the choice-edge count of probes; both loops end early
        // once the cost falls to globalCost.
        for(int probe = MAX_ROUNDS * subwork.getEdgeCount();
                currentCost > globalCost && probe-- > 0;) {
            double beforePerturb =  currentCost;
            System.arraycopy(costs, 0, costsUndo, 0, costs.length);
            System.arraycopy(right, 0, rightUndo, 0, right.length);
            // A probe in which perturb changed nothing still uses up one probe and leaves the
            // state as it was.
            if (!perturb(branches, right, range, costs, rand)) continue;
            currentCost =
                    annealCost(branches, rowleftBdefs, left, right, prices, ends, costs, entryOrder, exitOrder);
            double deltaE = currentCost - beforePerturb;
            if (deltaE > 0.0) {
                // the state we have arrived at was not an improvement, do we keep it?
                double cutoff = 1.0 - Math.exp(-deltaE / temperature);
                // A worse state is kept with probability exp(-deltaE/temperature). One extra
                // crossing at the default penalty (deltaE 10) at temperature 10 gives cutoff about
                // 0.632, so it is undone about 63% of the time; at about 4.44 the cutoff is about
                // 0.895.
                if (rand.nextDouble() < cutoff) {
                    // nope, put the old one back
                    System.arraycopy(costsUndo, 0, costs, 0, costs.length);
                    System.arraycopy(rightUndo, 0, right, 0, right.length);
                    currentCost = beforePerturb;
                }
            }
            // Only a strict improvement on the best cost is copied into the snapshot.
            if (currentCost >= baseCost) continue;
            // new best assignment
            baseCost = currentCost;
            System.arraycopy(costs, 0, costsII, 0, costs.length);
            System.arraycopy(right, 0, rightII, 0, right.length);
        }
        temperature *= COOLING_FACTOR;
    }
    // The last accepted state may be worse than the best seen, so the snapshot is copied back.
    if (currentCost > baseCost) {
        System.arraycopy(costsII, 0, costs, 0, costs.length);
        System.arraycopy(rightII, 0, right, 0, right.length);
    }
}


/**
 * Reads the data stored at the target node of each branch's chosen helper edge, takes the Segment
 * from it whether it is a Candidate or a bare Segment, and draws that branch with it.
 */
private void applyPositions( Edge2[] left, Edge2[] right, Storage2 ends,
                             GraphView graph, boolean entry,
         BasePanel repaintSetup ) {   
    for (int i = 0; i < left.length; i++) {
        Edge2    leftA    =    left[i];
        Object   endA        =    ends.get(right[i].getTarget());
        Segment     segment;
        if (endA instanceof Routing.Candidate)
            segment = ((Routing.Candidate) endA).getSegment();
        else segment = (Segment) endA;
        drawRoute(graph, leftA, segment,
                !entry, repaintSetup);
    }
}

/**
 * reversed is !entry from placeNodes, so an out-edge gets its start point and an in-edge its end
 * point set; the point moves only for fixed segments, while the anchor is always set.
 */
private void drawRoute(GraphView graph, Edge2 et,
                       Segment    endA, boolean        reversed,
        BasePanel repaintSetup ) {
    repaintSetup.setAnchor( et, reversed,
            portAnchor( endA, reversed ) );
    if (endA.isFixed())
        if (reversed)
            graph.setEdgeStart(et, new Point2( endA.getX(), endA.getY() ));
        else
            graph.setEdgeEnd(et, new Point2( endA.getX(), endA.getY() ));
}

/**
 * The entry parameter receives drawRoute's reversed flag. The side rank from sideCode maps back to
 * a byte: 0 to 1, 1 to 4, 2 to 2, 3 to 8. With reversed true a mask of 128 maps to 8, ranks 3 and
 * gives anchor byte 8.
 */
private Anchor portAnchor( Segment segment, boolean entry ) {
    int side = entry ? sideCode(1, 2, 1, 8, 4, 2, segment )
                     : sideCode(1, 1, 2, 8, 4, 1, segment );
    switch (side) {
    case 1 :            return Anchor.create( (byte) 4, segment.isFixed() ) ;
    case 2         :            return Anchor.create( (byte) 2, segment.isFixed() ) ;
    // Setting side to 8 and leaving the switch gives the same result as returning Anchor.create
    // with 8 directly.
    case 3 : side = 8; break;
    default : return Anchor.create( (byte) 1, segment.isFixed() ) ;
    }
    return Anchor.create( (byte) side, segment.isFixed() ) ;
}

/**
 * Draws a new choice uniformly from range[i] for every branch with more than one option, not just
 * one branch, and moves the usage count from the old choice's node index to the new one's. Returns
 * false only when no draw differed from the current choice.
 */
private boolean perturb(Node2[] branches, Edge2[] right, Edge2[][] range, int[] costs, SeededRandom rand) {
    boolean moved = false;
    for(int i= 0; i < branches.length; i++) {
        final int n= range[i].length;
        if (n> 1) {
            Edge2    picked =     range[i][rand.nextInt(n)];
            Edge2    prev =      right[i];
            if (picked != prev) {
                moved= true;
                costs[prev.getTarget().getIndex()]--;
                right[i] = picked;
                Node2 terminal = picked.getTarget();
                costs[terminal.getIndex()]++;
            }
        }
    }
    return moved;
}

/**
 * The cost is the sum of the chosen edge weights, plus crossingPenalty for every pair i<j whose
 * segments and fixed edges are in opposite order, plus emptyPenalty for each use of a factory
 * candidate beyond its count. The pairwise test makes each call quadratic in the number of
 * branches.
 */
private double annealCost( Node2[] edgeOrder, Node2[] portNodes,
                           Edge2[] left, Edge2[] right,
                           EdgeMap2 prices, Storage2 ends, int[] costs,
                           Comparator entryOrder, Comparator exitOrder ) {
    double sum = 0.0;
    final double minimizing  =    crossingPenalty;
    final double emptyCost   =    emptyPenalty;            // over-usage penalty
    for(int i= 0; i < edgeOrder.length; i++) {
        Edge2 fix = left[i];  // fixed endpoint of edge i
        Edge2 free = right[i];  // current free-endpoint assignment
        sum += prices.getDouble(free);          // edge term: weight of the assigned segment
        // The node data may be a Candidate or a bare Segment, so both forms are unwrapped to a
        // Segment.
        Object dataA = ends.get(free.getTarget());
        Segment edgeSeg = (dataA instanceof Routing.Candidate)
                ? ((Routing.Candidate) dataA).getSegment()
                : (Segment) dataA;
        int crossings = 0;
        for(int j= i + 1; j < edgeOrder.length; j++) {
            Object dataB = ends.get(right[j].getTarget() );
            Segment segB = (dataB instanceof Routing.Candidate)
                    ? ((Routing.Candidate) dataB).getSegment()
                    : (Segment) dataB;
            Edge2 fixB = left[j];
            // A tie in either comparator counts as no crossing. With entryOrder giving less than
            // zero and exitOrder giving greater than zero, the pair adds 10 at the default
            // penalty.
            int segOrder = entryOrder.compare(edgeSeg, segB );
            // the two edges cross when their segments and their fixed ends are in opposite order
            if ((segOrder < 0 &&
                         exitOrder.compare(fix, fixB) > 0) || (segOrder > 0 &&
                         exitOrder.compare(fix, fixB) < 0)) crossings++;
        }
        sum += minimizing * crossings;
    }
    // Only nodes holding a Candidate have a capacity, cand.getCount(); a count of 2 used 3 times
    // adds one over-use, which is 100 at the default penalty.
    for (int i = 0; i < portNodes.length; i++) {
        Node2 port = portNodes [i];
        Object m = ends.get(port);
        if (!(m instanceof Routing.Candidate)) continue;
        Routing.Candidate cand = (Routing.Candidate) m;

        int over = costs[port.getIndex() ] - cand.getCount();
        if (over > 0) sum += over * emptyCost;
    }
    return sum;
}


/**
 * Used as routeRank for out-edges. The reference mask 1 has rank 0, so ranks are absolute: 32
 * gives 0, 64 gives 1, 16 and 255 give 2, 128 gives 3. Higher ranks sort first, then fixed
 * segments before free ones.
 */
static final class SegmentOrderA implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        Segment m = (Segment) a;
        Segment n = (Segment) b;

        if (m == n) return 0;

        int leftSide = sideCode(1, 2,
                1, 8, 4, 2, m);
        int rightSide = sideCode(1, 2,
                1, 8, 4, 2, n);
        if (leftSide != rightSide) return rightSide - leftSide;
        if (m.isFixed()) {
            if (n.isFixed()) {
                double delta;
                // When both are fixed, side 0 sorts by descending X, 1 by descending Y, 3 by
                // ascending Y and any other side by ascending X.
                switch (leftSide) {
                    case 0:
                        delta = m.getX() - n.getX();
                        break;
                    case 1:
                        delta = m.getY() - n.getY();
                        break;
                    case 3:
                        delta = n.getY() - m.getY();
                        break;
                    default:
                        delta = n.getX() - m.getX();
                        break;
                }
                return delta > 0 ? -1
                        : (delta < 0 ? 1 : 0);
            }
            return -1;
        } else if (n.isFixed())
            return 1;
        return 0;
    }
}

/**
 * Used as routeRank for in-edges. Ranks are relative to the reference mask 2 (rank 2) and sort
 * ascending: 32 gives 0, 128 gives 1, 16 and 255 give 2, 64 gives 3.
 */
static final class SegmentOrderB implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        Segment m = (Segment) a;
        Segment n = (Segment) b;

        if (m == n) return 0;
        // free segments with the same side mask are treated as equal
        if (m.getSideMask() == n.getSideMask() && !m.isFixed() && !n.isFixed()) return 0;

        int leftSide = sideCode(2, 1,
                2, 8, 4, 1, m);
        int rightSide = sideCode(2, 1,
                2, 8, 4, 1, n);
        // Past the side test the rules match SegmentOrderA: fixed segments come before free ones,
        // and fixed pairs use the same coordinate order per side.
        if (leftSide != rightSide) return leftSide - rightSide;
        if (m.isFixed()) {
            if (n.isFixed()) {
                double delta;
                switch (leftSide) {
                    case 0:
                        delta = n.getX() - m.getX();
                        break;
                    case 1:
                        delta = n.getY() - m.getY();
                        break;
                    case 3:
                        delta = m.getY() - n.getY();
                        break;
                    default:
                        delta = m.getX() - n.getX();
                        break;
                }
                return delta > 0 ? 1
                        : (delta < 0 ? -1 : 0);
            }
            return -1;
        } else if (n.isFixed())
            return 1;
        return 0;
    }
}

/**
 * Compares the Segments inside two Candidates with SegmentOrderB's side ranks. The ranks decide
 * only when the masks and the ranks both differ; otherwise only two fixed segments are ordered, by
 * coordinates, and any pair with a free segment compares equal.
 */
static final class CandidateOrderA implements Comparator {
    public int compare(Object a, Object b) {
        Segment m = ((Routing.Candidate) a).getSegment();
        Segment n = ((Routing.Candidate) b).getSegment();
        if (m == n) return 0;
        int leftSide = sideCode(2, 1, 2, 8, 4, 1, m);
        int rightSide = sideCode(2, 1, 2, 8, 4, 1, n);
        if (m.getSideMask() != n.getSideMask() && leftSide != rightSide) return leftSide - rightSide;
        if (m.isFixed() && n.isFixed()) {
            double delta;
            switch (leftSide) {
                case 0:
                    delta = n.getX() - m.getX();
                    break;
                case 1:
                    delta = n.getY() - m.getY();
                    break;
                case 3:
                    delta = m.getY() - n.getY();
                    break;
                default:
                    delta = m.getX() - n.getX();
                    break;
            }
            return delta > 0 ? 1
                    : (delta < 0 ? -1 : 0);
        }
        return 0;
    }
}

/**
 * Works like CandidateOrderA but ranks sides with SegmentOrderA's masks, in ascending order.
 */
static final class CandidateOrderB implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        Segment m = ((Routing.Candidate) a).getSegment();
        Segment n = ((Routing.Candidate) b).getSegment();
        if (m == n) return 0;
        int leftSide = sideCode(1, 2, 1, 8, 4, 2, m);
        int rightSide = sideCode(1, 2, 1, 8, 4, 2, n);
        if (m.getSideMask() != n.getSideMask() && leftSide != rightSide) return leftSide - rightSide;
        if (m.isFixed() && n.isFixed()) {
            double delta;
            switch (leftSide) {
                case 0:
                    delta = n.getX() - m.getX();
                    break;
                case 1:
                    delta = n.getY() - m.getY();
                    break;
                case 3:
                    delta = m.getY() - n.getY();
                    break;
                default:
                    delta = m.getX() - n.getX();
                    break;
            }
            return delta > 0 ? 1
                    : (delta < 0 ? -1 : 0);
        }
        return 0;
    }
}

/**
 * Maps the segment's side mask and the reference mask {@code exitsA} through
 * the given replacement masks (for 16, 32, 128, 64 and 255) to side ranks
 * 0..3 and returns the segment's rank relative to the reference, wrapping
 * around the four sides.
 */
static final int sideCode(int exitsA, int exitsAO, int exitsB, int exitsBO, int exitsC, int exitsCO, Segment m) {
    int mPrice = 0;
    int mValue = m.getSideMask();

    // Masks other than 16, 32, 64, 128 and 255 pass through unchanged.
    switch (mValue) {
    case 16:
        mValue = exitsAO; break;
    case 32:
        mValue = exitsB; break;
    case 64:
        mValue = exitsC; break;
    case 128:
        mValue = exitsBO; break;
    case 255:
        mValue = exitsCO; break;
    }
    // A value other than 1, 4, 2 or 8 gets rank 0.
    switch (mValue) {
        case 1: mPrice = 0; break;
        case 4: mPrice = 1; break;
        case 2: mPrice = 2; break;
        case 8: mPrice = 3; break;
    }
    mValue = exitsA;
    switch (mValue) {
        case 16:
            mValue = exitsAO; break;
        case 32:
            mValue = exitsB; break;
        case 64:
            mValue = exitsC; break;
        case 128:
            mValue = exitsBO; break;
        case 255:
            mValue = exitsCO; break;
    }
    int mAltPrice = 0;
    switch (mValue) {
        case 1: mAltPrice = 0; break;
        case 4: mAltPrice = 1; break;
        case 2: mAltPrice = 2; break;
        case 8: mAltPrice = 3; break;
    }
    // Wraps the difference into 0..3; segment rank 1 against reference rank 2 gives 1 + 4 - 2 = 3.
    if (mPrice < mAltPrice) mPrice +=  HELPER;
    return mPrice - mAltPrice;
       }

/**
 * The number of side ranks, used to wrap sideCode's result.
 */
private static final int HELPER= 4;
}
