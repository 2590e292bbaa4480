/*
 * Runs a grouped orthogonal layout on a GraphView by building helper maps, wrapping a Pipeline
 * between GroupingLayouter steps, and removing the helpers afterwards. layout fills a node map
 * registered under LayoutOptions.KEY and lets GroupingLayouter.doLayout fill a second node map
 * from the source and target group data. The Pipeline then gets a hook and a bend phase chosen by
 * the compact flag, plus LayoutOptions built from this object's settings. After the pipeline runs
 * and lays out the view, finishLayout runs if cleanup is enabled, the maps made for the chosen
 * branch are removed, and saveState is called last.
 */
package app.graph.edgeshape;

import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.LabelLayoutKeys;
import app.flow.route.EdgeLabeler;
import app.layout.orthogonal.edgeshape.route.RouteLayouter;
import app.layout.orthogonal.kandinsky.BendOptions;
import layout.kandinsky.FlowSolver;
import layout.kandinsky.KandinskyLayouter2;
import app.layout.orthogonal.kandinsky.LayoutOptions;
import layout.kandinsky.SimplexSolver;
import app.layout.orthogonal.nodesplit.BendPhase;
import orthogonal.nodesplit.NodeFilter;
import orthogonal.nodesplit.Pipeline;
import app.planar.Hook;
import app.layout.planar.PlanarLayout;
import app.table.DataProvider2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Cursor2;
import app.table.Storage2;
import app.util.Log;
import app.util.Stopwatch;

public class OrthogonalLayouter implements Layouter2, OrthogonalConstants {
    private DataProvider2 sourceGroupKey;
    private DataProvider2 targetGroupKey;
    private int spacing;
    private boolean compact;
    private boolean unusedFlag;
    private boolean bendsAllowed;
    private int nodeDistance;
    protected short sourceSide;
    protected short targetSide;
    protected short sourcePosition;
    protected short targetPosition;
    private short routingStyle;
    protected FlowSolver routingModel;
    private boolean preserveOrder;
    private boolean cleanupEnabled;
    private boolean debugEnabled;
    public static boolean debugFlag;

    /**
     * compact is not assigned, so it starts false and layout takes the RouteLayouter branch until
     * setCompact(true); the default SimplexSolver is passed on only in that branch.
     */
    public OrthogonalLayouter() {
        this.spacing = 25;
        this.unusedFlag = false;
        this.bendsAllowed = true;
        this.nodeDistance = 50;
        this.sourceSide = 1;
        this.targetSide = 0;
        this.sourcePosition = 1;
        this.targetPosition = 0;
        this.routingStyle = 2;
        this.routingModel = new SimplexSolver();
        this.preserveOrder = false;
        this.cleanupEnabled = true;
        this.debugEnabled = false;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public void setSpacing(final int spacing) {
        this.spacing = spacing;
    }

    public boolean getCompact() {
        return this.compact;
    }

    public void setCompact(final boolean compact) {
        this.compact = compact;
    }

    public void setSourceSide(final short sourceSide) {
        this.sourceSide = sourceSide;
    }

    public short getSourceSide() {
        return this.sourceSide;
    }

    public short getTargetSide() {
        return this.targetSide;
    }

    public void setTargetSide(final short targetSide) {
        this.targetSide = targetSide;
    }

    public short getSourcePosition() {
        return this.sourcePosition;
    }

    public void setSourcePosition(final short sourcePosition) {
        this.sourcePosition = sourcePosition;
    }

    public void setTargetPosition(final short targetPosition) {
        this.targetPosition = targetPosition;
    }

    public short getTargetPosition() {
        return this.targetPosition;
    }

    public void setRoutingStyle(final short routingStyle) {
        this.routingStyle = routingStyle;
    }

    public short getRoutingStyle() {
        return this.routingStyle;
    }

    public boolean getBendsAllowed() {
        return this.bendsAllowed;
    }

    public void setBendsAllowed(final boolean bendsAllowed) {
        this.bendsAllowed = bendsAllowed;
    }

    public int getNodeDistance() {
        return this.nodeDistance;
    }

    public void setNodeDistance(final int nodeDistance) {
        this.nodeDistance = nodeDistance;
    }

    public FlowSolver getRoutingModel() {
        return this.routingModel;
    }

    public void setRoutingModel(final FlowSolver routingModel) {
        this.routingModel = routingModel;
    }

    public void setPreserveOrder(final boolean preserveOrder) {
        this.preserveOrder = preserveOrder;
    }

    public void setCleanupEnabled(final boolean iscleanupEnabled) {
        this.cleanupEnabled = iscleanupEnabled;
    }

    /**
     * The value set here reaches only LayoutBendsHelper.setFlipped, so it has no effect in compact
     * mode.
     */
    public void setFlipDirection(final boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Accepts every view without inspecting it.
     */
    public boolean canLayout(final GraphView graphView) {
        return true;
    }

    public void initialize(final NodeFilter graphView) {
    }

    public int getPriority() {
        return 0;
    }

    public void reset() {
    }

    public void layout(final GraphView graphView) {
        final boolean debug = GroupingLayouter.cancelled;
        final Stopwatch stopwatch = new Stopwatch();
        // Every node gets the same int, 5, in a node map registered under LayoutOptions.KEY; the
        // map is also passed to doLayout and removed at the end.
        final Storage2 integerStorage = graphView.createNodeMap();
        graphView.setNodeValue(LayoutOptions.KEY, integerStorage);
        final Cursor2 nodes = graphView.nodes();
        while (nodes.hasNext()) {
            integerStorage.setInt(nodes.current(), 5);
            nodes.next();
            if (debug) {
                Graph2.legacyMode = !Graph2.legacyMode;
                break;
            }
        }
        final GroupingLayouter compactFlags = new GroupingLayouter();
        compactFlags.setEnabled(this.compact);
        this.sourceGroupKey = graphView.getData(GroupSpec.SOURCE_GROUP_KEY);
        this.targetGroupKey = graphView.getData(GroupSpec.TARGET_GROUP_KEY);
        // storage is handed to doLayout, markSubtreeEntry, RouteLayouter, LayoutBendsHelper and
        // finishLayout, so it carries state from the grouping pass through the pipeline into
        // cleanup.
        final Storage2 storage = graphView.createNodeMap();
        compactFlags.doLayout(graphView, storage, this.sourceGroupKey, this.targetGroupKey, integerStorage);
        final Pipeline pipeline = new Pipeline();
        pipeline.setSpacing(this.spacing);
        // map is taken in both branches, but only the non-compact branch uses it, as the graph
        // map; it is removed either way.
        final EdgeMap2 map = graphView.getEdgeMap();
        EdgeMap2 map2 = null;
        EdgeLabeler edgeLabeler = null;
        EdgeMap2 map3 = null;
        EdgeMap2 map4 = null;
        Hook routeLayouter;
        BendPhase bendOptions;
        // Compact mode needs one extra edge map and no EdgeLabeler. The other mode needs an
        // EdgeLabeler and two extra edge maps, prepared together by markSubtreeEntry.
        if (this.compact) {
            map2 = graphView.getEdgeMap();
            final PlanarLayout planarLayout = new PlanarLayout();
            planarLayout.setEnabled(true);
            planarLayout.setMap(map2);
            routeLayouter = planarLayout;
            final KandinskyLayouter2 kandinskyLayouter2 = new KandinskyLayouter2();
            kandinskyLayouter2.setMap(map2);
            kandinskyLayouter2.setSpacing(100);
            kandinskyLayouter2.setRadius(20);
            bendOptions = kandinskyLayouter2;
        }
        else {
            edgeLabeler = new EdgeLabeler(graphView);
            map3 = graphView.getEdgeMap();
            map4 = graphView.getEdgeMap();
            compactFlags.markSubtreeEntry(graphView, edgeLabeler, map3, storage, map4);
            // RouteLayouter and LayoutBendsHelper get the same EdgeLabeler, map3, map4, storage,
            // map and dummy edge flags, so the hook and the bend phase work on one shared set of
            // data.
            final RouteLayouter routeLayouter2 = new RouteLayouter();
            routeLayouter2.setPortAssigner(edgeLabeler);
            routeLayouter2.setSourceMap(map3);
            routeLayouter2.setCompact(true);
            routeLayouter2.setEdgeStorage(storage);
            routeLayouter2.setGraphMap(map);
            routeLayouter2.setTargetMap(map4);
            routeLayouter2.setBendsAllowed(this.bendsAllowed);
            routeLayouter2.setSpacingValue(compactFlags.getDummyEdgeFlags());
            routeLayouter2.setNodeDistance(this.nodeDistance);
            routeLayouter = routeLayouter2;
            final LayoutBendsHelper layoutBendsHelper = new LayoutBendsHelper();
            layoutBendsHelper.setFlipped(this.debugEnabled);
            layoutBendsHelper.setPortAssigner(edgeLabeler);
            layoutBendsHelper.setSourceMap(map3);
            layoutBendsHelper.setGraphMap((DataProvider2) map);
            layoutBendsHelper.setEdgeStorage(storage);
            layoutBendsHelper.setTargetMap(map4);
            layoutBendsHelper.setDummyEdgeFlags(compactFlags.getDummyEdgeFlags());
            layoutBendsHelper.setRoutingModel(this.routingModel);
            bendOptions = layoutBendsHelper;
        }
        // preserveOrder reaches the pipeline only through setBendsAllowed, routingStyle is passed
        // as the node distance, and the options' own preserve-order setting is always true.
        final LayoutOptions options = new LayoutOptions();
        options.setBendsAllowed(this.preserveOrder);
        options.setSpacing(this.getSpacing());
        options.setSourceSide(this.sourceSide);
        options.setTargetSide(this.targetSide);
        options.setSourcePosition(this.sourcePosition);
        options.setTargetPosition(this.targetPosition);
        options.setNodeDistance((int) this.routingStyle);
        options.setPreserveOrder(true);
        pipeline.setHook(routeLayouter);
        pipeline.setBendOptions(bendOptions);
        pipeline.setOptions(options);
        pipeline.setBendsAnalysis(new BendOptions());
        // The flag is true exactly when the view carries NODE_LABEL data.
        pipeline.setFlag(graphView.getData(LabelLayoutKeys.NODE_LABEL) != null);
        pipeline.run();
        pipeline.layoutGraph(graphView);
        // b is reused: first it decides whether finishLayout runs, then it holds compact to choose
        // which maps to remove, so the removals match the maps the branch above created.
        // finishLayout runs before storage is removed, since storage is one of its arguments.
        boolean b = this.cleanupEnabled;
        if (!debug) {
            if (b) {
                compactFlags.finishLayout(graphView, storage);
            }
            b = this.compact;
        }
        // Compact cleanup removes map2, map and both node maps, then saves state; edgeLabeler is
        // null in this branch, and the return skips the reset below.
        if (b) {
            graphView.removeEdgeMap(map2);
            if (!debug) {
                graphView.removeEdgeMap(map);
                graphView.removeStorage(storage);
                graphView.removeStorage(integerStorage);
                compactFlags.saveState(graphView);
                return;
            }
        }
        // Non-compact cleanup resets the EdgeLabeler and removes map, map3, map4 and both node
        // maps before saveState.
        edgeLabeler.reset();
        graphView.removeEdgeMap(map);
        graphView.removeEdgeMap(map3);
        graphView.removeEdgeMap(map4);
        graphView.removeStorage(storage);
        graphView.removeStorage(integerStorage);
        compactFlags.saveState(graphView);
    }

    /**
     * Logs how many node maps and edge maps the graph holds, one line each.
     */
    protected void logGraphCounts(final Graph2 graph2) {
        Log.info((Object) new StringBuffer().append("Node Map Count: ").append(graph2.nodeMaps().length).toString());
        Log.info((Object) new StringBuffer().append("Edge Map Count: ").append(graph2.edgeMaps().length).toString());
    }
}
