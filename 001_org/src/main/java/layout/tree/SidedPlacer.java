/*
 * Lays out a node's children in two groups: the first half of its out-edges (rounded down) and the
 * rest. SidedStep.applyLayout inserts a left and a right dummy with the node's size and position,
 * moves the first half of the children under the left dummy and the rest under the right one, and
 * assigns leftPlacer and rightPlacer to the dummies. placeEdge then aligns the node's children
 * against the node's own bounds. With side 0, a child on the right is flush with the node's maxX
 * and a child on the left is flush with its minX, both vertically centered; with any other side
 * value, the children are centered in x and flush with maxY or minY. SidedStep.finish moves every
 * child back to the node and removes both dummies, so it must follow applyLayout, which sets the
 * dummy fields.
 */
package layout.tree;

import app.layout.GraphView;
import app.layout.NodeBounds;
import app.flow.Config;
import app.table.DataMap;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;
import app.table.NodeList2;

import java.util.ArrayList;

public class SidedPlacer extends AbstractLayout {
    public static int count;
    public static final byte SIDE_LEFT = 0;
    public static final byte SIDE_RIGHT = 1;
    /**
     * Only compared against 0 in placeEdge; any non-zero value selects the y-extent alignment.
     */
    private byte side;
    /**
     * Placer assigned to the right dummy, which receives the second half of the children.
     */
    private final LayoutBase rightPlacer;
    /**
     * Placer assigned to the left dummy, which receives the first half of the children.
     */
    private final LayoutBase leftPlacer;

    public SidedPlacer(Matrix d, LayoutBase left, LayoutBase right) {
        super(d);
        this.leftPlacer = left;
        this.rightPlacer = right;
    }

    @Override
    public Connector createConnector(EdgeRouting core, GraphView g, Node2 v) {
        // Unlike AssistantPlacer, even leaves get a step; their two dummies then receive no
        // children.
        return new SidedStep(g, v);
    }

    @Override
    public void routeEdge(Node2 g, DataMap dp) {
    }

    @Override
    public EdgeRouting.EdgeRoute placeEdge(DataProvider2 dp, DataProvider2 dp2, GraphView g, Node2 v, byte b) {
        boolean bl = AbstractLayout.skip;
        Object result = v;
        if (!bl) {
            if (v.outDegree() != 0) {
                this.childData = dp;
                this.nodeData = dp2;
                this.graph = g;
                this.nodes = new ArrayList();
                // Parent bounds: l and u are the max and min x, r and d the max and min y, and rr
                // and dd the center.
                Graphs nd = this.nodeOf(v);
                double l = nd.getMaxX();
                double r = nd.getMaxY();
                double u = nd.getMinX();
                double d = nd.getMinY();
                double rr = nd.getCenterX();
                double dd = nd.getCenterY();
                // Example: with five children, leftHalf takes the first two and rightHalf the last
                // three.
                NodeList2 rightNodes = this.rightHalf(v);
                NodeList2 leftNodes = this.leftHalf(v);
                for (int i1 = 0; i1 < rightNodes.size(); ++i1) {
                    Node2 child = (Node2)rightNodes.get(i1);
                    Graphs c = this.registerNode(child);
                    Graphs nc = this.nodeOf(child);
                    // Example for side 0: parent maxX 100 and child maxX 40 give moveX(60), so the
                    // right edges meet and the y centers match.
                    if (this.side == 0) {
                        c.moveX(- nc.getMaxX() + l);
                        c.moveY(- nc.getCenterY() + dd);
                    } else {
                        // Otherwise the x centers match and the child's maxY is moved onto the
                        // parent's maxY.
                        c.moveX(- nc.getCenterX() + rr);
                        c.moveY(- nc.getMaxY() + r);
                    }
                    nd.addChild(c);
                }
                for (int i1 = 0; i1 < leftNodes.size(); ++i1) {
                    Node2 child = (Node2)leftNodes.get(i1);
                    Graphs nc = this.registerNode(child);
                    Graphs gc = this.nodeOf(child);
                    // Mirror of the right group: the child's minX (or its minY for other sides) is
                    // matched to the parent's.
                    if (this.side == 0) {
                        nc.moveX(- gc.getMinX() + u);
                        nc.moveY(- gc.getCenterY() + dd);
                    } else {
                        nc.moveX(- gc.getCenterX() + rr);
                        nc.moveY(- gc.getMinY() + d);
                    }
                    nd.addChild(nc);
                }
                nd.complete();
                return nd.toResult();
            }
            // Leaves keep the result already stored for them in dp.
            result = dp.get(v);
        }
        return (EdgeRouting.EdgeRoute)result;
    }

    protected NodeList2 leftHalf(Node2 v) {
        boolean bl = AbstractLayout.skip;
        NodeList2 _leftNodes = new NodeList2();
        // Integer division rounds down; for n = 5 the first two targets are returned, and for n =
        // 1 none.
        int count = v.outDegree() / 2;
        int index = 0;
        Edge2 ed = v.firstOutEdge();
        while (ed != null) {
            if (bl) break;
            if (index >= count) break;
            _leftNodes.add(ed.target());
            ++index;
            ed = ed.nextOutEdge();
        }
        return _leftNodes;
    }

    protected NodeList2 rightHalf(Node2 v) {
        boolean bl = AbstractLayout.skip;
        NodeList2 _rightNodes = new NodeList2();
        // Same split point as leftHalf, taking the targets from index n/2 on, e.g. indices 2 to 4
        // for n = 5; the two halves never overlap, together cover every child, and a single child
        // lands here.
        int count = v.outDegree() / 2;
        int index = 0;
        Edge2 ed = v.firstOutEdge();
        while (ed != null) {
            if (!bl && index >= count) {
                _rightNodes.add(ed.target());
            }
            ++index;
            ed = ed.nextOutEdge();
            if (bl) break;
        }
        return _rightNodes;
    }

    @Override
    protected byte getDirection(Node2 v) {
        throw new IllegalArgumentException("Should not reach");
    }

    @Override
    protected Graphs createNodeData(Node2 v, byte b) {
        throw new IllegalArgumentException("Should not reach");
    }

    public void setSide(byte side) {
        this.side = side;
    }

    public byte getSide() {
        return this.side;
    }

    public LayoutBase getRightPlacer() {
        return this.rightPlacer;
    }

    public LayoutBase getLeftPlacer() {
        return this.leftPlacer;
    }

    /**
     * Connector for one node; applyLayout creates the left and right dummies, and finish dissolves
     * them again.
     */
    private class SidedStep
    implements Connector {
        private GraphView graph;
        private Node2 node;
        private Node2 left;
        private Node2 right;

        SidedStep(GraphView graph, Node2 node) {
            this.graph = graph;
            this.node = node;
        }

        @Override
        public void finish() {
            boolean bl = AbstractLayout.skip;
            // Every child under the left dummy is moved back to the node, then the dummy is
            // removed; the right dummy follows.
            Edge2 ed = this.left.firstOutEdge();
            moveLeft: {
                while (ed != null) {
                    // next is read first because changeEdge moves ed off the dummy's out-edge
                    // list.
                    Edge2 next = ed.nextOutEdge();
                    this.graph.changeEdge(ed, this.node, ed.target());
                    ed = next;
                    if (bl) break moveLeft;
                }
                this.graph.removeNode(this.left);
            }
            ed = this.right.firstOutEdge();
            while (ed != null) {
                Edge2 next = ed.nextOutEdge();
                this.graph.changeEdge(ed, this.node, ed.target());
                ed = next;
                if (bl) return;
            }
            this.graph.removeNode(this.right);
        }

        @Override
        public void applyLayout(DataMap nodePlacer, DataMap nodeData, DataMap edgePlacer) {
            boolean bl = AbstractLayout.skip;
            NodeBounds nb = this.graph.getNodeBoundsValue((Object) this.node);
            this.left = this.graph.createNode();
            NodeBounds nbnb = this.graph.getNodeBounds(this.left);
            // Both dummies take the node's width, height and position.
            nbnb.setSize(nb.getWidth(), nb.getHeight());
            nbnb.setPosition(nb.getX(), nb.getY());
            nodePlacer.set(this.left, SidedPlacer.this.leftPlacer);
            this.right = this.graph.createNode();
            nbnb = this.graph.getNodeBounds(this.right);
            nbnb.setSize(nb.getWidth(), nb.getHeight());
            nbnb.setPosition(nb.getX(), nb.getY());
            nodePlacer.set(this.right, SidedPlacer.this.rightPlacer);
            // With n = 5, count is 2: indices 0 and 1 move to the left dummy, and 2 to 4 move to
            // the right one.
            int count = this.node.outDegree() / 2;
            int index = 0;
            Edge2 ed = this.node.firstOutEdge();
            // the first half of the children goes below the left dummy, the rest below the right one
            edges: {
                while (ed != null) {
                    Edge2 next = ed.nextOutEdge();
                    if (bl) break edges;
                    if (index >= count) {
                        this.graph.changeEdge(ed, this.right, ed.target());
                    } else {
                        this.graph.changeEdge(ed, this.left, ed.target());
                    }
                    ++index;
                    ed = next;
                }
                // The dummy edges are added only after the loop, so the loop never moves them.
                this.graph.createEdge(this.node, this.left);
                this.graph.createEdge(this.node, this.right);
            }
            if (Config.toggle) {
                AbstractLayout.skip = !bl;
            }
        }
    }
}
