/*
 * Lays out a node's children in four groups around its root. The first half of the out-edges forms
 * a left side and the rest a right side, and each side is split again into a group stacked above
 * and a group stacked below. routeEdge gives the first half of the children a direction rotated
 * from 2 and the rest one rotated from 0. createNodeData attaches each group to shared Range
 * bounds and routes each child edge from one common start point. Between the two groups of a side
 * it adds a border range when both groups are non-empty. placeConnector then bends the node's
 * incoming connector according to the direction code b and the anchor side.
 */
package layout.tree;

import app.geometry.Point2;
import app.geometry.Range;
import app.layout.Anchor;
import app.layout.GraphView;
import app.table.DataMap;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;

import java.util.Comparator;

public class SplitPlacer extends AbstractLayout {
    public static boolean TEST;

    public SplitPlacer() {
        super(Matrix.IDENTITY);
    }

    public SplitPlacer(Matrix d) {
        super(d);
    }

    protected byte getDirection(Node2 v) {
        throw new IllegalStateException("Should not reach");
    }

    @Override
    public void routeEdge(Node2 g, DataMap dp) {
        boolean bl = AbstractLayout.skip;
        // Example: with 5 children count is 2, so the first two targets get rotate(2) and the
        // other three rotate(0).
        int count = g.outDegree() / 2;
        // graph is set only for this call and is reset to null on both the normal and the
        // exception path.
        this.graph = (GraphView)g.getGraph();
        try {
            int index = 0;
            Edge2 ed = g.firstOutEdge();
            while (ed != null) {
                Node2 target = ed.target();
                if (bl) return;
                int d = index < count ? 2 : 0;
                dp.set(target, this.rotate((byte) d));
                index++;
                ed = ed.nextOutEdge();
            }
        }
        catch (Throwable t) {
            this.graph = null;
            throw t;
        }
        this.graph = null;
    }

    @Override
    protected Graphs createNodeData(Node2 v, byte b) {
        boolean bl = AbstractLayout.skip;
        Graphs nd = this.nodeOf(v);
        if (!bl) {
            if (v.outDegree() != 0) {
                // nl and nr are the left and right attach ranges, with nr two spacings past nl;
                // upper and lower start at the node's x extent, and upperb and lowerb half a
                // spacing either side of the root x.
                Range nl = new Range(nd.getMinY());
                Range nr = new Range(nd.getMinY() + this.spacing + this.spacing);
                Range upper = new Range(nd.getMinX());
                Range lower = new Range(nd.getMaxX());
                Range upperb = new Range(nd.getRootX() - this.spacing / 2.0);
                Range lowerb = new Range(nd.getRootX() + this.spacing / 2.0);
                Anchor n = this.orientation(v);
                // A blocked or reserved upper side, or a blocked lower side, moves that bound one
                // spacing toward the other.
                if (n.isUpperBlocked() || n.isUpperReserved()) {
                    upper.shift(this.spacing);
                }
                if (n.isLowerBlocked()) {
                    lower.shift(- this.spacing);
                }
                // Every child edge starts at this shared point, one spacing past minY at the
                // root's x.
                CompositeRoute.Start start = new CompositeRoute.Start(new Point2(nd.getRootX(), nd.getMinY() + this.spacing));
                int count = v.outDegree();
                int size0 = count / 2;
                int size1 = count - size0;
                // Example with 7 children: size0 3, size1 4, sizel0 1, sizer0 2, so index 0 goes
                // to l0, 1 and 2 to l1, 3 and 4 to r0, and 5 and 6 to r1; with a single child
                // everything is 0 but size1, so it lands in r1.
                int sizel0 = size0 / 2;
                int sizer0 = size1 / 2;
                EdgeList l0 = new EdgeList();
                EdgeList l1 = new EdgeList();
                EdgeList r0 = new EdgeList();
                EdgeList r1 = new EdgeList();
                // The first half of the children goes to l0/l1, the second half to r0/r1.
                int index = 0;
                EdgeCursor2 edges = v.outEdges();
                while (edges.ok()) {
                    Edge2 next = edges.edge();
                    if (index < size0) {
                        if (index < sizel0) {
                            l0.add(next);
                        } else {
                            l1.add(next);
                        }
                    } else if (index < size0 + sizer0) {
                        r0.add(next);
                    } else {
                        r1.add(next);
                    }
                    ++index;
                    edges.next();
                }
                Graphs lg = null;
                // Children in l1 attach to nl and are stacked above upper, which is then extended
                // by each child; lg ends as the last child placed.
                EdgeCursor2 left = l1.cursor();
                while (left.ok()) {
                    Edge2 next = left.edge();
                    Graphs c = this.registerNode(next.target());
                    CompositeRoute.Segment wrapper = this.wrapEdge(next, c);
                    wrapper.setStart(start);
                    c.attachLeft(nl);
                    c.setConnector(wrapper.getLeftPort(1));
                    c.stackAbove(upper, this.spacing);
                    c.extendAbove(upper);
                    wrapper.alignLeft(1);
                    wrapper.addBend(0);
                    wrapper.commit();
                    lg = c;
                    c.update();
                    nd.addChild(c);
                    left.next();
                }
                Graphs rg = null;
                // Children in l0 repeat this against lower with stackBelow; rg ends as the last
                // child placed.
                left = l0.cursor();
                while (left.ok()) {
                    Edge2 next = left.edge();
                    Graphs c = this.registerNode(next.target());
                    CompositeRoute.Segment wrapper = this.wrapEdge(next, c);
                    wrapper.setStart(start);
                    c.attachLeft(nl);
                    c.setConnector(wrapper.getLeftPort(1));
                    c.stackBelow(lower, this.spacing);
                    c.extendBelow(lower);
                    wrapper.alignLeft(1);
                    wrapper.addBend(0);
                    wrapper.commit();
                    rg = c;
                    c.update();
                    nd.addChild(c);
                    left.next();
                }
                // When both left groups are non-empty, a border from rg.minX to lg.maxX is added
                // one spacing past nl.
                if (lg != null && rg != null && rg != lg) {
                    nd.addBorder(new Range(rg.getMinX(), lg.getMaxX(), nl.getValue() + this.spacing));
                }
                lg = null;
                // The right side repeats the pattern against nr, upperb and lowerb, using right
                // ports and right alignment.
                left = r1.cursor();
                while (left.ok()) {
                    Edge2 next = left.edge();
                    Graphs c = this.registerNode(next.target());
                    CompositeRoute.Segment wrapper = this.wrapEdge(next, c);
                    wrapper.setStart(start);
                    c.attachRight(nr);
                    c.setConnector(wrapper.getRightPort(1));
                    c.stackAbove(upperb, this.spacing);
                    c.extendAbove(upperb);
                    wrapper.alignRight(1);
                    wrapper.addBend(0);
                    wrapper.commit();
                    lg = c;
                    c.update();
                    nd.addChild(c);
                    left.next();
                }
                rg = null;
                left = r0.cursor();
                while (left.ok()) {
                    Edge2 next = left.edge();
                    Graphs c = this.registerNode(next.target());
                    CompositeRoute.Segment wrapper = this.wrapEdge(next, c);
                    wrapper.setStart(start);
                    c.attachRight(nr);
                    c.setConnector(wrapper.getRightPort(1));
                    c.stackBelow(lowerb, this.spacing);
                    c.extendBelow(lowerb);
                    wrapper.alignRight(1);
                    wrapper.addBend(0);
                    wrapper.commit();
                    rg = c;
                    c.update();
                    nd.addChild(c);
                    --index;
                    left.next();
                }
                // Unlike the left side, this border is added only when the span is positive, that
                // is when min < max.
                if (lg != null && rg != null && rg != lg) {
                    double min = rg.getMinX();
                    double max = lg.getMaxX();
                    if (min < max) {
                        nd.addBorder(new Range(min, max, nl.getValue() + this.spacing));
                    }
                }
                this.placeConnector(v, b, nd);
                return nd;
            }
            // Leaves also get their incoming connector placed.
            this.placeConnector(v, b, nd);
        }
        return nd;
    }

    /**
     * Wraps v's incoming route into graphs and bends it by direction code b and anchor side: b
     * values 0, 1, 2 and 3 end with routeNorth, routeEast, routeSouth and routeWest, and side
     * values 2, 4 and 8 add bends at index 0 before any index-1 bends.
     */
    private void placeConnector(Node2 v, byte b, Graphs graphs) {
        boolean bl = AbstractLayout.skip;
        CompositeRoute.Bends wrapper = this.wrapNode(v, graphs);
        graphs.update();
        // Roots have no incoming edge, so for them only the wrap and update are done.
        if (v.firstInEdge() == null) return;
        Anchor anchor = this.orientation(v);
        if (bl) return;
        // A b outside 0 to 3 adds no bends and no final route.
        switch (b) {
            // b 0 adds no index-1 bend and has no default case, so other sides get only
            // routeNorth.
            case 0: {
                switch (anchor.getSide()) {
                    case 2: {
                        wrapper.bendUp(0, true);
                        wrapper.bendLeft(0, true);
                        break;
                    }
                    case 4: {
                        wrapper.bendLeft(0, true);
                        break;
                    }
                    case 8: {
                        wrapper.bendRight(0, true);
                        break;
                    }
                }
                wrapper.routeNorth(1);
                break;
            }
            case 1: {
                switch (anchor.getSide()) {
                    case 2: {
                        wrapper.bendUp(0, true);
                        wrapper.bendLeft(0, true);
                        wrapper.bendDown(1, true);
                        break;
                    }
                    case 4: {
                        wrapper.bendLeft(0, true);
                        wrapper.bendDown(1, true);
                        break;
                    }
                    case 8: {
                        wrapper.bendRight(0, true);
                        wrapper.bendDown(1, true);
                        break;
                    }
                    default: {
                        wrapper.bendDown(1, true);
                    }
                }
                wrapper.routeEast(1);
                break;
            }
            // For b 2, sides 2 and 4 turn left at index 1, while side 8 and all other sides turn
            // right.
            case 2: {
                switch (anchor.getSide()) {
                    case 2: {
                        wrapper.bendUp(0, true);
                        wrapper.bendLeft(0, true);
                        wrapper.bendDown(1, true);
                        wrapper.bendLeft(1, true);
                        break;
                    }
                    case 4: {
                        wrapper.bendLeft(0, true);
                        wrapper.bendDown(1, true);
                        wrapper.bendLeft(1, true);
                        break;
                    }
                    case 8: {
                        wrapper.bendRight(0, true);
                        wrapper.bendDown(1, true);
                        wrapper.bendRight(1, true);
                        break;
                    }
                    default: {
                        wrapper.bendDown(1, true);
                        wrapper.bendRight(1, true);
                    }
                }
                wrapper.routeSouth(1);
                break;
            }
            case 3: {
                switch (anchor.getSide()) {
                    case 2: {
                        wrapper.bendUp(0, true);
                        wrapper.bendLeft(0, true);
                        wrapper.bendDown(1, true);
                        break;
                    }
                    case 4: {
                        wrapper.bendLeft(0, true);
                        wrapper.bendDown(1, true);
                        break;
                    }
                    case 8: {
                        wrapper.bendRight(0, true);
                        wrapper.bendDown(1, true);
                        break;
                    }
                    default: {
                        wrapper.bendDown(1, true);
                    }
                }
                wrapper.routeWest(1);
            }
        }
        // A second update, so graphs reflects the bends added above.
        graphs.update();
    }

    @Override
    public Comparator getComparator() {
        return null;
    }
}
