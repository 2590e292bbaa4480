/*
 * Builds and places node-port labels and edge labels on a graph view, after an optional core
 * layouter has run. A run counts the labels and wraps each one in a label item that produces
 * candidate positions. It then marks candidates that overlap node frames (cost) or edge segments
 * (weight) and, if the flags say so, removes them. The items then go to the subclass's
 * placeLabels, and the remaining candidates are optionally gathered into overlapCandidates. A
 * filter map decides which items stay movable; it comes from the labeling-context key, an explicit
 * key or an explicit subset. The group tracker in labelGraph exists only during runLabeling and
 * labelSubset.
 */
package app.graph.labeling;

import app.geometry.Anchor;
import app.geometry.Box;
import app.geometry.BoxIterator;
import app.geometry.EdgeBoxSet;
import app.geometry.OverlapSolver;
import app.graph.layout2.DataKeys;
import app.graph.layout2.GroupPathTracker;
import app.layout.CostProvider;
import app.layout.EdgeLabelPlacer;
import app.layout.GraphView;
import app.layout.LabelCandidate;
import app.layout.LabelHost;
import app.layout.LabelRecord;
import app.layout.LayoutAlgorithm;
import app.layout.NodeBounds;
import app.layout.RoutedEdge;
import app.layout.Strategy;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import app.table.ListCell;
import app.table.LinkedObjectList;
import app.table.Walker;
import app.util.AbstractDataMap;
import app.util.Log;
import app.util.Stopwatch;

import java.util.Hashtable;

/**
 * Subclasses supply only placeLabels; candidate collection, overlap marking and candidate
 * gathering are shared here.
 */
public abstract class AbstractLabeler extends LayoutAlgorithm {

    /** Switch read by the labeling steps; stays false (they are only right with it unset). */
    static boolean abortRequested;

    /**
     * When set, labelCost returns this provider's evaluation and skips the sample-distance formula
     * entirely.
     */
    private CostProvider costProvider = null;

    /**
     * When true, handleEdgeOverlaps removes every candidate whose weight the edge pass raised
     * above zero.
     */
    private boolean handleEdgeOverlaps = false;

    /**
     * When true, handleNodeOverlaps removes every candidate whose cost is above zero after the
     * node pass.
     */
    private boolean handleNodeOverlaps = false;

    /**
     * Passed to EdgeOverlapCallback as edgeMode, which turns on the source and target group-id
     * checks there.
     */
    private boolean fixedPositions = false;

    /**
     * When false, every port item is fixed, whatever the filter returns.
     */
    private boolean defaultNodeSelected = true;

    /**
     * When false, every edge-label item is fixed, whatever the filter returns.
     */
    private boolean defaultEdgeSelected = true;

    /**
     * Key looked up on the graph by runLabeling; the provider found under it, if any, becomes the
     * candidate filter.
     */
    private Object labelingContext = null;

    /**
     * Group hierarchy tracker, built only when the graph has a provider under DataKeys.GROUP_KEY;
     * the finally blocks dispose it and reset it to null.
     */
    GroupPathTracker labelGraph;

    /**
     * Null until the first run with useOverlapCandidates set; after that the same list is cleared
     * and refilled on each run.
     */
    LinkedObjectList overlapCandidates;

    boolean useOverlapCandidates = false;

    protected AbstractLabeler() {
        // The default core layouter runs before labeling in layout. With a null layouter every
        // graph is eligible.
        setCoreLayouter(new EdgeLabelPlacer());
    }

    public void setHandleNodeOverlaps(boolean handleNodeOverlaps) {
        this.handleNodeOverlaps = handleNodeOverlaps;
    }

    public void setHandleEdgeOverlaps(boolean handleEdgeOverlaps) {
        this.handleEdgeOverlaps = handleEdgeOverlaps;
    }

    public boolean isHandleNodeOverlaps() {
        return handleNodeOverlaps;
    }

    public boolean isHandleEdgeOverlaps() {
        return handleEdgeOverlaps;
    }

    public void setDefaultNodeSelected(boolean defaultNodeSelected) {
        this.defaultNodeSelected = defaultNodeSelected;
    }

    public void setDefaultEdgeSelected(boolean defaultEdgeSelected) {
        this.defaultEdgeSelected = defaultEdgeSelected;
    }

    public boolean isDefaultNodeSelected() {
        return defaultNodeSelected;
    }

    public boolean isDefaultEdgeSelected() {
        return defaultEdgeSelected;
    }

    public void setLabelingContext(Object labelingContext) {
        this.labelingContext = labelingContext;
    }

    public Object getLabelingContext() {
        return labelingContext;
    }

    /**
     * With no core layouter every graph is accepted; otherwise the core layouter alone decides.
     */
    public boolean canLayout(GraphView graph) {
        return getCoreLayouter() == null ? true : getCoreLayouter().canLayout(graph);
    }


    /**
     * The core layouter runs to completion before labeling starts, so labeling works on the
     * geometry it leaves behind.
     */
    public void layout(GraphView graph) {
        if (getCoreLayouter() != null) {
            getCoreLayouter().layout(graph);
        }

        runLabeling(graph);
    }

    /**
     * @param graph the graph to perform the labeling on.
     */
    public void runLabeling(GraphView graph) {
        // The try/finally disposes and clears the group tracker even if collection or placement
        // throws, so no tracker outlives a run.
        try {
            Log.log("Start labeling");
            //set up the group tracker when group data is present.
            if (graph.getDataProvider(DataKeys.GROUP_KEY) != null) {
                // NodeOverlapCallback receives this tracker and uses it to ignore labels that lie
                // fully inside an enclosing group node.
                labelGraph = new GroupPathTracker(graph);
            }

            Stopwatch stopwatch = new Stopwatch();

            // With a null filter, only defaultNodeSelected and defaultEdgeSelected decide which
            // items are fixed.
            DataProvider2 filter = null;
            if (labelingContext != null) {
                filter = graph.getDataProvider(labelingContext);
            }
            //Collect all candidates.
            LabelItem[] items = collectCandidates(graph, filter);

            Log.log("Label Number: " + items.length);
            // Placement runs after overlap marking. Subclasses therefore see candidates with cost
            // and weight already set, and, when the flags are on, with overlapping ones already
            // removed.
            placeLabels(graph, items);

            collectOverlapCandidates(items);

            Log.log("Time: " + stopwatch);
        } finally {
            if (labelGraph != null) {
                labelGraph.dispose();
                labelGraph = null;
            }
        }
    }

    /**
     * labels the graph using the data map stored under the given key as eligibility filter
     * @param graph the graph to perform the labeling on.
     * @param _selection the key of the selection map
     */
    public void labelWithSelection(GraphView graph, final Object _selection)
    {
        // This path builds no group tracker, so the node pass gets whatever labelGraph currently
        // holds.
        Stopwatch stopwatch = new Stopwatch();
        //Collect all candidates.
        LabelItem[] items = collectCandidates(graph, graph.getDataProvider(_selection));

        Log.log("Label Number: " + items.length);
        placeLabels(graph, items);

        collectOverlapCandidates(items);

        Log.log("Time: " + stopwatch);
    }


    /**
     * labels only the given node and edge labels
     * @param graph the graph to perform the labeling on.
     * @param nodeLabels the node labels to place
     * @param edgeLabels the edge labels to place
     */
    public void labelSubset(GraphView graph, LinkedObjectList nodeLabels, LinkedObjectList edgeLabels){
        try {
            // The tracker setup and teardown match runLabeling; the only difference is the
            // membership filter built below.
            Stopwatch stopwatch = new Stopwatch();
            //set up the group tracker when group data is present.
            if (graph.getDataProvider(DataKeys.GROUP_KEY) != null) {
                labelGraph = new GroupPathTracker(graph);
            }

            // Membership set: every listed label object maps to the same marker object, and the
            // anonymous map reports true exactly for the keys present. Hashtable rejects null
            // keys, so neither list may contain null.
            final Hashtable table = new Hashtable();
            final Object on = new Object();

            Walker iter = nodeLabels.cursor();
            while (iter.hasCurrent()) {
                // Elements of the node-label list must be LabelHost instances, or this cast throws
                // ClassCastException.
                table.put((LabelHost) iter.currentValue(), on);
                iter.advance();
            }

            iter = edgeLabels.cursor();
            while (iter.hasCurrent()) {
                // Elements of the edge-label list must be app.layout.LabelItem instances, for the
                // same reason.
                table.put((app.layout.LabelItem) iter.currentValue(), on);
                iter.advance();
            }


            LabelItem[] items = collectCandidates(graph, new AbstractDataMap() {
                public boolean getBool(Object owner) {
                    return (table.get(owner) != null);
                }
            });
            // The filter is read only inside collectCandidates, so the table can be emptied once
            // the items exist.
            table.clear();

            placeLabels(graph, items);

            collectOverlapCandidates(items);

            Log.log("Time: " + stopwatch);
        } finally {
            if (labelGraph != null) {
                labelGraph.dispose();
                labelGraph = null;
            }
        }
    }


    private LabelItem[] collectCandidates(GraphView graph, DataProvider2 filter) {
        // countItems sizes the array by walking nodes and edges in the same order and with the
        // same per-element counts as the loops below. Example: nodes with 1 and 3 ports and one
        // edge with 2 labels give length 6; ports fill indices 0 to 3 and edge labels fill 4 and
        // 5.
        LabelItem[] items = new LabelItem[countItems(graph)];
        int k = 0;
        //collect NodeCanditates
        Cursor2 nodes = graph.nodes();
        while (nodes.hasCurrent()) {

            LabelHost[] ports = graph.getNodePorts(nodes.current());
            for (int i = 0; i < ports.length; i++) {
                // The running index k is the item's id, so ids run from 0 to length minus 1 in
                // collection order.
                items[k] = new EdgeLabelItem(k, ports[i]);


                // The item ends up fixed when the filter returns false for its port or when
                // defaultNodeSelected is false; apply is called on fixed and movable items alike.
                boolean selected = this.defaultNodeSelected;
                if(filter != null){
                    selected = filter.getBool(ports[i]);
                    if(!selected){
                        items[k].setFixed(true);
                    }
                    selected = this.defaultNodeSelected;
                }
                if(!selected){
                    items[k].setFixed(true);
                }

                items[k].apply(graph);
                k++;
            }
            nodes.advance();
        }

        LinkedObjectList candidates = new LinkedObjectList();
        EdgeCursor2 edges = graph.edges();
        while (edges.hasCurrent()) {
            app.layout.LabelItem[] labels = graph.getEdgeLabels(edges.current());
            for (int i = 0; i < labels.length; i++) {
                items[k] = new NodeLabelItem(k, labels[i]);
                // Same rule for edge labels, using defaultEdgeSelected.
                boolean selected = this.defaultEdgeSelected;
                if(filter != null){
                    selected = filter.getBool(labels[i]);
                    if(!selected){
                        items[k].setFixed(true);
                    }
                    selected = this.defaultEdgeSelected;
                }
                if(!selected){
                    items[k].setFixed(true);
                }
                items[k].apply(graph);
                k++;
            }
            edges.advance();
        }


        // The node pass runs before the edge pass, and they write different fields (cost and
        // weight). With handleNodeOverlaps on, a candidate removed by the node pass is never
        // offered to the edge pass.
        handleNodeOverlaps(graph, items);
        handleEdgeOverlaps(graph, items);

        return items;
    }


    protected void handleNodeOverlaps(GraphView graph, LabelItem[] items) {
        Stopwatch stopwatch = new Stopwatch();
        Log.log("Handle Node Overlaps !");
        //Collect all nodes.
        LinkedObjectList nodes = new LinkedObjectList();
        Cursor2 curs = graph.nodes();
        while (curs.hasCurrent()) {
            nodes.add(new NodeItem(graph.getNodeFrame(curs.current()), curs.current()));
            curs.advance();
        }
        //Collect all LabelCandidates
        LinkedObjectList labels = null;
        // At this point the items hold every candidate their apply step produced.
        for (int i = 0; i < items.length; i++) {
            labels = items[i].getLabels();
            Walker walker = labels.cursor();
            while (walker.hasCurrent()) {
                nodes.add(walker.currentValue());
                walker.advance();
            }
        }
        //solve overlaps
        OverlapSolver.findOverlaps(nodes, new NodeOverlapCallback(graph, this.labelGraph));

        //remove candidates that overlap nodes.
        if (this.handleNodeOverlaps) {
            // Removal depends only on cost being above zero, so any candidate that overlaps a
            // non-group node is dropped here.
            for (int i = 0; i < items.length; i++) {
                labels = items[i].getLabels();
                ListCell candidate = labels.firstCell();
                // Cells are walked from firstCell through getLeft, and removal happens during the
                // walk.
                while (candidate != null) {
                    LabelCandidate candid = (LabelCandidate) candidate.getValue();
                    if (candid.getCost() > 0) {
                        labels.removeCell(candidate);
                    }
                    candidate = candidate.getLeft();
                }
            }
        }
        Log.log("Time: " + stopwatch);
    }


    protected void handleEdgeOverlaps(GraphView graph, LabelItem[] items) {
        Stopwatch stopwatch = new Stopwatch();
        Log.log("Handle Edge Overlaps !");

        // Despite its name, this list holds label candidates followed by one EdgeItem per edge
        // path segment.
        LinkedObjectList nodes = new LinkedObjectList();
        LinkedObjectList labels = null;
        //Collect all LabelCandidates
        for (int i = 0; i < items.length; i++) {
            labels = items[i].getLabels();
            Walker walker = labels.cursor();
            while (walker.hasCurrent()) {
                nodes.add(walker.currentValue());
                walker.advance();
            }
        }

        //Collect all EdgeOverlapBoxes
        EdgeCursor2 curs = graph.edges();
        while (curs.hasCurrent()) {
            // Each segment becomes its own EdgeItem, so overlaps are tested against straight
            // pieces while each piece still knows its edge.
            EdgeBoxSet set = graph.getEdgePath(curs.current());
            BoxIterator box = set.segments();
            while (box.hasCurrent()) {
                Anchor anch = box.segment();
                nodes.add(new EdgeItem(anch, curs.current()));
                box.advance();
            }
            curs.advance();
        }

        //Solve Overlaps;
        OverlapSolver.findOverlaps(nodes, new EdgeOverlapCallback(graph, this.fixedPositions));

        //remove candidates that overlap edges.
        if (this.handleEdgeOverlaps) {
            // Candidates whose weight is above zero, meaning they were marked by
            // EdgeOverlapCallback, are removed.
            for (int i = 0; i < items.length; i++) {
                labels = items[i].getLabels();
                ListCell candidate = labels.firstCell();
                while (candidate != null) {
                    LabelCandidate candid = (LabelCandidate) candidate.getValue();
                    if (candid.getWeight() > 0) {
                        labels.removeCell(candidate);
                    }
                    candidate = candidate.getLeft();
                }
            }
        }
        Log.log("Time: " + stopwatch);
    }

    /**
     * Returns the total number of port items plus edge-label items; collectCandidates relies on
     * this matching its own loops exactly.
     */
    private static int countItems(GraphView graph) {
        int k = 0;

        Cursor2 nodes = graph.nodes();
        while (nodes.hasCurrent()) {
            k += graph.getNodePorts(nodes.current()).length;
            nodes.advance();
        }

        EdgeCursor2 edges = graph.edges();
        while (edges.hasCurrent()) {
            k += graph.getEdgeLabels(edges.current()).length;
            edges.advance();
        }
        return k;
    }

    public void setCostProvider(CostProvider provider) {
        this.costProvider = provider;
    }

    /**
     * A cost provider, when set, takes over completely. Otherwise a sample's distance d maps to 1
     * - |(0.5 - d) * 2|, which peaks at d = 0.5.
     */
    public double labelCost(LabelCandidate candidate) {
        if (this.costProvider != null) {
            return this.costProvider.evaluate(candidate);
        }
        Object assoc = candidate.getModelParameter();
        // A candidate whose model parameter is not a Strategy.Sample gets the flat cost 1.0.
        if (!(assoc instanceof Strategy.Sample)) {
            return 1.0;
        }

        Strategy.Sample sample = (Strategy.Sample) assoc;
        double dist = sample.getDistance();
        // Worked values: d = 0.5 gives 1; d = 0.25 gives 1 - 0.5 = 0.5; d = 0 or d = 1 gives 0.
        return 1 - Math.abs((0.5d - dist) * 2);
    }

    protected abstract void placeLabels(GraphView graph, LabelItem[] items);


    public LinkedObjectList getOverlapCandidates() {
        return overlapCandidates;
    }

    public void setUseOverlapCandidates(boolean useOverlapCandidates) {
        this.useOverlapCandidates = useOverlapCandidates;
    }

    public boolean isUseOverlapCandidates() {
        return useOverlapCandidates;
    }

    private void collectOverlapCandidates(LabelItem[] items) {
        // With the flag off, the list from any earlier run is left untouched.
        if (!useOverlapCandidates) {
            return;
        }
        if (overlapCandidates == null) {
            overlapCandidates = new LinkedObjectList();
        }
        // The list is cleared first, so it holds only the candidates left after the latest
        // placement.
        overlapCandidates.clear();
        for (int i = 0; i < items.length; i++) {
            LabelItem item = items[i];
            LinkedObjectList labels = item.getLabels();
            Walker walker = labels.cursor();
            while (walker.hasCurrent()) {
                overlapCandidates.add(walker.currentValue());
                walker.advance();
            }
        }
    }


    public boolean isFixedPositions() {
        return fixedPositions;
    }

    public void setFixedPositions(boolean fixedPositions) {
        this.fixedPositions = fixedPositions;
    }

    /**
     * Copies a node frame into a Box that remembers its node, so NodeOverlapCallback can tell node
     * boxes apart from candidates and find the node.
     */
    static final class NodeItem extends Box {

        Node2 node;

        public NodeItem(Box anchor, Node2 v) {
            super(anchor.x, anchor.y, anchor.width, anchor.height);
            this.node = v;
        }
    }

    /**
     * One segment of an edge path, tagged with its edge so the edge callback can compare it with
     * the label's own edge.
     */
    static class EdgeItem extends Anchor {

        Edge2 edge;

        EdgeItem(Anchor e, Edge2 v) {
            super(e.getStart(), e.getEnd());
            this.edge = v;
        }

        Edge2 getEdge() {
            return this.edge;
        }
    }


    /**
     * Sets weight 1 on a label candidate whose bounds the overlapping edge segment accepts. Pairs
     * of two candidates or two segments are ignored.
     */
    static class EdgeOverlapCallback implements OverlapSolver.OverlapCallback
    {
        GraphView graph;

        boolean edgeMode;

        EdgeOverlapCallback(GraphView graph, boolean edgeMode) {
            this.edgeMode = edgeMode;
            this.graph = graph;
        }

        public void onOverlap(Object obj0, Object obj1) {
            LabelCandidate candidate = null;
            EdgeItem edgeItem = null;

            // Whichever of the two objects is the candidate and whichever is the segment, both end
            // up in the right variable.
            if (obj0 instanceof LabelCandidate) {
                candidate = (LabelCandidate) obj0;
            }

            if (obj0 instanceof EdgeItem) {
                edgeItem = (EdgeItem) obj0;
            }

            // Two candidates overlapping each other are not this pass's concern.
            if (obj1 instanceof LabelCandidate) {
                if (candidate != null) {
                    return;
                }
                candidate = (LabelCandidate) obj1;
            }

            // No candidate means the pair was two edge segments.
            if (candidate == null) {
                return;
            }
            if (obj1 instanceof EdgeItem) {
                edgeItem = (EdgeItem) obj1;
            }


            boolean overlap = false;
            // In edgeMode, a segment is skipped when its edge shares a source group id, or else a
            // target group id, with the edge that owns the label.
            if (edgeMode) {
                //Check if this edge item is a split of the same edge the label belongs to.
                Edge2 edgee = edgeItem.getEdge();
                if (edgee instanceof Edge2) {
                     DataProvider2 provider = this.graph.getDataProvider(DataKeys.SOURCE_GROUPS_KEY);
                     Object id = provider != null ? provider.get(edgee) : null;
                     if (id != null) {
                         // A matching source group id makes the pair irrelevant, so nothing is
                         // marked.
                         if (id.equals(provider.get(this.graph.getLabelEdge((app.layout.LabelItem) candidate.getSubject())))) {
                             return;
                         }
                         // The target group id is looked up in both branches, so a source id that
                         // is present but different still allows the target check.
                         provider = this.graph.getDataProvider(DataKeys.TARGET_GROUPS_KEY);
                         id = provider != null ? provider.get(edgee) : null;
                     } else {
                         provider = this.graph.getDataProvider(DataKeys.TARGET_GROUPS_KEY);
                         id = provider != null ? provider.get(edgee) : null;
                     }

                     if (id != null) {
                         if (id.equals(provider.get(this.graph.getLabelEdge((app.layout.LabelItem) candidate.getSubject())))) {
                             return;
                         }
                     }
                     // In every branch, the fixed state of the candidate picks the path below.
                     overlap = candidate.isFixed();

                } else {
                    overlap = candidate.isFixed();
                }

            } else {
                overlap = candidate.isFixed();
            }
            // A fixed candidate is never marked for a segment of its own edge.
            if (overlap) {
                if (candidate.getSubject() instanceof app.layout.LabelItem
                        && this.graph.getLabelEdge((app.layout.LabelItem) candidate.getSubject()) == edgeItem.getEdge()) {
                    return;
                }
                // Whether fixed or not, the final test is whether the segment accepts the
                // candidate's bounds.
                overlap = edgeItem.accepts(candidate.getBounds());
            } else {
                overlap = edgeItem.accepts(candidate.getBounds());
            }

            if (overlap) {
                // The weight is only ever set to 1, never cleared, so one accepted segment is
                // enough to mark the candidate.
                candidate.setWeight(1d);
            }
        }
    }

    /**
     * Sets cost 1 on a candidate that overlaps a node frame, unless it is fully inside a group
     * node enclosing its own node or edge. Pairs of two candidates or two nodes are ignored.
     */
    static class NodeOverlapCallback implements OverlapSolver.OverlapCallback {

        GroupPathTracker labelingModel;

        GraphView graph;

        public NodeOverlapCallback(GraphView graph, GroupPathTracker model) {
            this.labelingModel = model;
            this.graph = graph;
        }

        /**
         * The pair is classified the same way as in the edge callback: candidate and node are
         * picked from either position.
         */
        public void onOverlap(Object obj0, Object obj1) {
            LabelCandidate candidate = null;
            Node2 node = null;

            if (obj0 instanceof LabelCandidate) {
                candidate = (LabelCandidate) obj0;
            } else if (obj0 instanceof NodeItem) {
                node = ((NodeItem) obj0).node;
            }

            if (obj1 instanceof LabelCandidate) {
                if (candidate != null) {
                    return;
                }
                candidate = (LabelCandidate) obj1;
            } else if (obj1 instanceof NodeItem) {
                // Two node frames overlapping each other are ignored.
                if (node != null) {
                    return;
                }
                node = ((NodeItem) obj1).node;
            }

            if (candidate == null) {
                return;
            }

            // Port-label candidates: fixed ones are never marked.
            if (candidate instanceof LabelRecord) {
                if (((LabelRecord) candidate).isFixed()) {
                    return;
                }

                // Without a tracker, or without a node in the pair, any overlap counts.
                if (this.labelingModel == null || node == null) {
                    candidate.setCost(1d);
                    return;
                }
                // Overlap with a node that is not a group always counts.
                if (!this.labelingModel.isGroup(node)) {
                    candidate.setCost(1d);
                    return;
                }
                NodeBounds bounds = this.graph.getNodeBounds(node);
                LabelRecord layout = (LabelRecord) candidate;


                // The walk starts at the port's own node and climbs through its parents, so that
                // node and every ancestor are checked.
                Node2 cursor = this.graph.getPortNode((LabelHost) layout.getSubject());
                while (cursor != null) {
                    if (cursor == node) {
                        // Full containment ends the check. Example: bounds (0, 0, 100, 50) and a
                        // label at (10, 10, 20, 5) pass all four tests because 0 ≤ 10, 0 ≤ 10, 100
                        // ≥ 30 and 50 ≥ 15.
                        if (bounds.getX() <= layout.getX()) {
                            if (bounds.getY() <= layout.getY()) {
                                if (bounds.getX() + bounds.getWidth() >=
                                        layout.getX() + layout.getWidth()) {
                                    if (bounds.getY() + bounds.getHeight() >=
                                            layout.getY() + layout.getHeight()) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    cursor = this.labelingModel.getParent(cursor);
                }
                // The group node is not on the port node's chain, or it is but the label sticks
                // out, so the candidate is marked.
                candidate.setCost(1d);
                return;
            }
            // Edge-label candidates are spared only inside a group that is an ancestor of the
            // edge's source or target.
            if (candidate instanceof RoutedEdge
                    && this.labelingModel != null && node != null) {
                if (this.labelingModel.isGroup((node))) {
                    RoutedEdge edge = (RoutedEdge) candidate;
                    Edge2 target = this.graph.getLabelEdge((app.layout.LabelItem) edge.getSubject());
                    NodeBounds bounds = this.graph.getNodeBounds(node);
                    // Unlike the port case, the climb starts at the source node's parent, so the
                    // source node itself is not tested.
                    Node2 cursor = this.labelingModel.getParent(target.source());
                    goUp:
                    while (true) {
                        if (cursor == null) {
                            cursor = this.labelingModel.getParent(target.target());
                            goDown:
                            while (true) {
                                // Once the target chain is used up too, the loops exit and control
                                // falls through to the final marking.
                                if (cursor == null) {
                                    break goUp;
                                }
                                if (cursor == node) {
                                    if (bounds.getX() <= edge.getX()) {
                                        if (bounds.getY() <= edge.getY()) {
                                            if (bounds.getX() + bounds.getWidth() >=
                                                    edge.getX() + edge.getWidth()) {
                                                if (bounds.getY() + bounds.getHeight() >=
                                                        edge.getY() + edge.getHeight()) {
                                                    return;
                                                }
                                            }

                                        }
                                    }
                                }
                                cursor = this.labelingModel.getParent(cursor);
                            }
                        }

                        // The same containment test is applied along the source chain before
                        // moving to the next parent.
                        if (cursor == node) {
                            if (bounds.getX() <= edge.getX()) {
                                if (bounds.getY() <= edge.getY()) {
                                    if (bounds.getX() + bounds.getWidth() >=
                                            edge.getX() + edge.getWidth()) {
                                        if (bounds.getY() + bounds.getHeight() >=
                                                edge.getY() + edge.getHeight()) {
                                            return;
                                        }
                                    }

                                }
                            }
                        }
                        // Candidates of any other kind, and edge candidates overlapping a
                        // non-group node, reach the unconditional marking below.
                        cursor = this.labelingModel.getParent(cursor);
                    }

                }
            }

            //mark the candidate as overlapping.
            candidate.setCost(1d);
        }
    }
}
