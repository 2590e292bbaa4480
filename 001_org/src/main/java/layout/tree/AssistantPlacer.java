/*
 * Lays out a tree node whose children are of two kinds: assistants, marked true through the
 * ASSISTANT_KEY data provider, and ordinary children. Before placement, AssistantStep.applyLayout
 * inserts a 1x1 dummy child under the node, moves every non-assistant child below it and hands the
 * dummy to subPlacer. The node's own children are then the assistants plus the dummy, and
 * nodePlacer places them through placeEdge and routeEdge. After layout, AssistantStep.finish moves
 * the dummy's children back to the node, prefixes their paths with the node-to-dummy route and the
 * dummy's center, and deletes the dummy. applyLayout must run before finish, because finish reads
 * the edge that applyLayout creates.
 */
package layout.tree;

import app.layout.GraphView;
import app.layout.NodeBounds;
import app.geometry.Point2;
import app.table.DataMap;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;
import app.table.LinkedObjectList;

import java.util.ArrayList;
import java.util.Comparator;

public class AssistantPlacer extends AbstractLayout {
    /**
     * Key of the graph data provider whose boolean per node marks assistant children; when no such
     * provider is registered, no child counts as an assistant.
     */
    public static final Object ASSISTANT_KEY = "y.layout.tree.AssistantPlacer.ASSISTANT_DPKEY";
    /**
     * Placer given to the dummy node, so it lays out the non-assistant children; by default a
     * median-aligned Model.
     */
    private LayoutBase subPlacer;
    /**
     * Places the node's direct children, which are the assistants and the dummy once applyLayout
     * has run.
     */
    private EdgeEndList nodePlacer;
    public static int count;

    public AssistantPlacer() {
        this(Matrix.IDENTITY);
    }

    public AssistantPlacer(Matrix d) {
        super(d);
        this.nodePlacer = new EdgeEndList(d);
        this.subPlacer = new Model(d, Aligner.CENTER);
        ((Model)this.subPlacer).setEnabled(true);
        ((Model)this.subPlacer).setAligner(Aligner.MEDIAN);
    }

    protected byte getDirection(Node2 v) {
        throw new IllegalStateException("Should not be called");
    }

    @Override
    public void routeEdge(Node2 g, DataMap dp) {
        this.nodePlacer.routeEdge(g, dp);
    }

    protected EdgeRouting.Result lookupNodeStyle(Node2 v) {
        return (EdgeRouting.Result)this.childData.get(v);
    }

    @Override
    public EdgeRoute createConnector(EdgeRouting dp, GraphView g, Node2 v) {
        // Leaves have nothing to split, so they get no connector step.
        return v.outDegree() == 0 ? null : new AssistantStep(g, v);
    }

    @Override
    public void setSpacing(double d) {
        super.setSpacing(d);
        // The delegate that does the placement must use the same spacing as this placer.
        this.nodePlacer.setSpacing(d);
    }

    @Override
    public EdgeRouting.Result placeEdge(DataProvider2 dp, DataProvider2 dp2, GraphView g, Node2 v, byte b) {
        Object result = v;
        if (!AbstractLayout.skip) {
            if (v.outDegree() != 0) {
                this.childData = dp;
                this.nodeData = dp2;
                this.graph = g;
                this.nodes = new ArrayList();
                // After applyLayout the non-assistant children hang below the dummy, so unless the
                // provider marks the dummy, the first unmarked child edge found here is the edge
                // to the dummy.
                Edge2 nonAssi = AssistantPlacer.findNonAssistantEdge(g, v);
                g.changeEdge(nonAssi, nonAssi.source(), nonAssi.source().lastOutEdge(), 0, nonAssi.target(), null, 1);
                return this.nodePlacer.placeEdge(dp, dp2, g, v, b);
            }
            // Leaves keep the result already stored for them in dp.
            result = dp.get(v);
        }
        return (EdgeRouting.Result)result;
    }

    // Returns the first child edge whose target is not marked as assistant.
    private static Edge2 findNonAssistantEdge(GraphView g, Node2 v) {
        boolean bl = AbstractLayout.skip;
        DataProvider2 dp = g.getDataProvider(ASSISTANT_KEY);
        Edge2 e = v.firstOutEdge();
        while (e != null) {
            // Without the assistant provider no child is an assistant, so the first edge
            // qualifies.
            if (!bl && dp == null) return e;
            if (!dp.getBool(e.target())) return e;
            e = e.nextOutEdge();
            if (bl) break;
        }
        // Reached when v has no out-edges or when every child is marked as an assistant.
        throw new IllegalStateException("No edge found that is *not* an assistant");
    }

    @Override
    protected Graphs createNodeData(Node2 v, byte b) {
        throw new IllegalStateException("Should not be called");
    }

    public void setNodePlacer(LayoutBase placer) {
        this.subPlacer = placer;
    }

    public LayoutBase getNodePlacer() {
        return this.subPlacer;
    }

    @Override
    public Comparator getComparator() {
        return null;
    }

    /**
     * Connector for one parent node; applyLayout inserts the dummy and finish removes it, and the
     * edge field carries the node-to-dummy edge from the first call to the second.
     */
    private class AssistantStep
    implements EdgeRoute {
        private final GraphView graph;
        private final Node2 node;
        private Edge2 edge;
        final BasePanel scratch = new BasePanel();

        AssistantStep(GraphView graph, Node2 node) {
            this.graph = graph;
            this.node = node;
        }

        @Override
        public void finish() {
            boolean bl = AbstractLayout.skip;
            Node2 assi = this.edge.target();
            // The node-to-dummy edge's source point and bends, with the dummy's center appended,
            // become the shared start of every reattached child edge.
            Point2 bend = this.graph.getSourcePoint(this.edge);
            LinkedObjectList section = this.graph.getPoints(this.edge);
            section.add(this.graph.getCenter(assi));
            Edge2 ed = assi.firstOutEdge();
            while (ed != null) {
                // next is read first because reconnecting moves ed off the dummy's out-edge list.
                Edge2 next = ed.nextOutEdge();
                this.graph.reconnectEdge(ed, this.node, ed.target());
                // Each edge gets a new list seeded with the shared section and then its own bends;
                // for example, section [p1, c] and own bends [q] give [p1, c, q].
                LinkedObjectList list = new LinkedObjectList(section);
                list.addAll(this.graph.getPoints(ed));
                this.graph.setPoints(ed, list);
                this.graph.setSourcePoint(ed, bend);
                ed = next;
                if (bl) return;
            }
            this.graph.removeNode(assi);
        }

        @Override
        public void applyLayout(DataMap nodePlacer, DataMap nodeData, DataMap edgePlacer) {
            boolean bl = AbstractLayout.skip;
            Node2 assi = this.graph.createNode();
            NodeBounds bounds = this.graph.getNodeLayout(assi);
            // A 1x1 dummy at the origin groups the ordinary children under one node.
            bounds.setSize(1.0, 1.0);
            bounds.setPosition(0.0, 0.0);
            nodeData.set(assi, this.scratch);
            DataProvider2 dp = this.graph.getDataProvider(ASSISTANT_KEY);
            Edge2 ed = this.node.firstOutEdge();
            while (ed != null) {
                Edge2 next = ed.nextOutEdge();
                if (bl) return;
                // non-assistant children are moved below the dummy node
                if (dp == null || !dp.getBool(ed.target())) {
                    this.graph.reconnectEdge(ed, assi, ed.target());
                }
                ed = next;
            }
            // The edge is created after the loop, so the loop never moves it, and finish reads it
            // later.
            this.edge = this.graph.createEdge(this.node, assi);
            nodePlacer.set(assi, AssistantPlacer.this.subPlacer);
        }
    }
}
