/*
 * Lays out the graph of a node filter in several steps. It measures each edge's angle and groups
 * the edges around every node into routes with a turn direction and width. It marks edges next to
 * nodes that cannot bend and hands all of this to a Config run. It then tries four layout modes
 * and keeps the one whose routes best match the measured angles. setContext must be called before
 * doLayout, since the graph comes from it, and the cost of the last run is kept for getCost.
 */
package layout.kandinsky;

import app.geometry.AngleMath;
import app.geometry.Offset;
import app.layout.GraphView;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.DataProvider2;
import app.table.ItemList;
import app.table.Node2;
import app.table.Storage2;
import app.util.AbstractDataMap;
import orthogonal.nodesplit.LayoutMode;
import orthogonal.nodesplit.NodeFilter;
import orthogonal.nodesplit.SplitHandler;

public class KandinskyLayouter2 implements SplitHandler {

    private static boolean reverseEdges = false;

    protected Graph2 graph;
    protected NodeFilter context;
    protected DataProvider2 edgeFilter;
    private int cost = 0;
    private int spacing = 10;
    private int radius = 5;
    private int margin = 2;

    public KandinskyLayouter2() {
        // The default filter answers false for every item, so no edge is skipped until
        // setEdgeValues replaces it.
        edgeFilter = new AbstractDataMap() {
                public boolean getBool(Object item) {
                    return false;
                }
            };
    }
    
    public void setContext(NodeFilter fmgr) {
        context = fmgr;
        graph = context.getGraph();
    }

    public int getCost() {
        return cost;
    }

    public void setEdgeValues(EdgeMap2 filter) {
        edgeFilter = filter;
    }

    public void setSpacing(int space) {
        spacing = space;
    }
    public int getSpacing() {
        return spacing;
    }
  
    public void setRadius(int r) {
        radius = r;
    }
    public int getRadius() {
        return radius;
    }
    public void setMargin(int m) {
        margin = m;
    }
    public int getMargin() {
        return margin;
    }
    /**
     * Every edge map created here is released at the end, after the mode has been chosen and the
     * context reset.
     */
    public void doLayout() {
        GraphView view = (GraphView)graph;
        Storage2 handlers = graph.storage();
        EdgeMap2 directions = graph.edgeMap();
        assignBendPoints(view,directions, edgeFilter, handlers);
        
        EdgeMap2 markers = graph.edgeMap();
        markBends(markers);
        
        // Every edge gets the same length, twice the radius plus margin; with the defaults 5 and 2
        // that is 14.
        int pad = 2 * (radius+margin);
        EdgeMap2 lengths = view.edgeMap();
        for(EdgeCursor2 e = view.edgeCursor(); e.hasNext();e.advance()) {
            lengths.setInt(e.current(),pad);
        }
        
        Config config = new Config();
        config.setNodeFilter(context);
        config.setStorage(handlers);
        config.setEdgeMap(markers);
        config.setDataProvider(lengths);
        config.setReverseEdges(reverseEdges);
        EdgeMap2 needed = graph.edgeMap();
        config.setBendMap(needed);
        // The needed map goes to run and then to chooseRotation, so it is released only after
        // both.
        config.run();
        
        chooseRotation(needed,directions);
        context.reset();
        
        graph.release(needed);
        graph.release(directions);
        graph.release(handlers);
        graph.release(markers);
        graph.release(lengths);
        cost = config.getCost();
    }
    /**
     * Only at nodes that have bends: each incident edge whose other end is neither a split edge
     * node nor a bending node gets its reverse marked true.
     */
    private void markBends(EdgeMap2 edgemap) {
        for(Cursor2 nc = graph.nodeCursor();nc.hasNext();nc.advance()) {
            Node2 n = nc.current();
   
            if(context.hasBends(n)) {
                EdgeCursor2 ec = n.edges();
                while(ec.hasNext()) {
                    
                    Edge2 e = ec.current();
                    if(!isBendable(e.getOpposite())) {
                        edgemap.setBool(context.reverseOf(e),true);
                    }
                    ec.advance();
                }
            }
        }
    }
    
    /**
     * For each mode, sums a difference over edges that the filter skips in neither direction and
     * whose measured angle is not NaN. The difference is how far the route's quarter turns lie
     * from that angle, folded to at most pi; a count of 3 on segment 2 gives 3pi/2 before
     * subtracting. The smallest sum wins, and the strict comparison keeps the lower index on ties.
     * The graph's first edge anchors every applyMode, so the graph needs at least one edge.
     */
    private void chooseRotation(EdgeMap2 edge, EdgeMap2 values) {
        LayoutMode m, best = null;
        double dd,diff, mindiff = Double.MAX_VALUE;
        Edge2 e1 = graph.edgeCursor().current();
        // try all four orientations and keep the one closest to the original edge directions
        for(int i = 0; i < 4; i++) {
            m = LayoutMode.fromIndex(i);
            context.applyMode(edge, e1, m);
            dd = 0;
            for(EdgeCursor2 ec = graph.edgeCursor();ec.hasNext();ec.advance()) {
                Edge2 e = ec.current();
                if(edgeFilter.getBool(e))
                    continue;
                if(edgeFilter.getBool(context.reverseOf(e)))
                    continue;
                diff = (double)Math.PI * context.getRoute(e).getSegment(2).count() / 2;
                double orig = values.getDouble(e);
                if(Double.isNaN(orig))
                    continue;
                diff = AngleMath.addAngles(diff,-orig);
                if(diff > Math.PI)
                    diff = 2*Math.PI - diff;
                dd += diff;
            }
            
            if(dd < mindiff) {
                mindiff = dd;
                best = m;
            }
        }
        context.applyMode(edge,e1,best);
        context.commit();
    }
    
    /**
     * True when the node is a split edge node or has bends.
     */
    private boolean isBendable(Node2 n) {
        boolean x = context.isSplitEdge(n);
        if(!x) {
            x = context.hasBends(n);
            if(!x) {
                return false;
            }
        }
        return true;
    }
  

  
    /**
     * Works in two passes. The first stores each unskipped edge's angle in an array, by edge
     * index, and in the returned map. The second stores, for every node with at least two
     * unskipped edges, a list of routes; other nodes get an empty list.
     */
    private void assignBendPoints(GraphView view,EdgeMap2 returned, DataProvider2 ignore, Storage2 numbers) {
        double[] angles = new double[view.edgeCount()];
        Offset first = new Offset(0,1);
        for(EdgeCursor2 ec = view.edgeCursor();ec.hasNext();ec.advance()) {
            Edge2 e = ec.current();
            if(!ignore.getBool(e)) {
                Offset delta = new Offset(view.getNodeWidth(e), view.getNodeDepth(e));
                double angle = Offset.subtract(first,delta);
                angles[e.index()] = angle;
                returned.setDouble(e, angle);
            }
        }
        for(Cursor2 nc = view.nodeCursor();nc.hasNext();nc.advance()) {
            Node2 n = nc.current();
            ItemList routes = new ItemList();
            int cnt = 0;
            for(EdgeCursor2 ec = n.edges();ec.hasNext();ec.advance()) {
                if(!ignore.getBool(ec.current()))
                    cnt++;
            }
            if(cnt >= 2) {
                EdgeCursor2 ec = n.edges();
                // Starts at the first unskipped edge; at least two exist, so this loop ends.
                while(ignore.getBool(ec.current()))
                    ec.advance();
                EdgeRoute route = new EdgeRoute();
                route.addNode(ec.current());
                Edge2[] lastedge = new Edge2[2];
                lastedge[0] = ec.current();
                ec.retreat();
                // Steps backward once per incident edge. Each edge is appended to the current
                // route, but only an unskipped edge closes it, sets its direction and width, and
                // starts the next route with itself.
                for(int i = 0; i < n.degree(); i++) {
                    lastedge[1] = ec.current();
                    route.addNode(lastedge[1]); 
                    if(!ignore.getBool(lastedge[1])) {
                        double d = AngleMath.addAngles(
                            angles[lastedge[1].index()],
                            -angles[lastedge[0].index()]);
                        int dir; 
                        if(d != 0) {
                            // Rounds the angle difference to quarter turns and subtracts one, so
                            // pi/2 gives 0, pi gives 1 and 3pi/2 gives 2.
                            dir = (int)Math.floor((2*d) / Math.PI + 0.5) -1;
                        } else {
                            // same angle: decide by the relative position of both edges
                            if(Offset.isBelow(new Offset(view.getNodePosition(lastedge[0])),
                                new Offset(view.getNodePosition(lastedge[1]))))
                                dir = -1;
                            else
                                dir = 3;
                        }
                        route.setDirection(dir);
                        // At a bending node, direction 0 gets 2(radius-margin) and direction 2
                        // gets 2(margin-radius), neither below zero. With radius 5 and margin 2
                        // these are 6 and 0. Every other case uses the spacing.
                        if(context.hasBends(n)){
                            if((dir == 0)) {
                                route.setWidth(new Integer(Math.max(0,2*(radius-margin))));
                            } else  if(dir == 2) {
                                route.setWidth(new Integer(Math.max(0,2*(margin-radius))));
                            } else
                                route.setWidth(new Integer(spacing));
                        } else {
                            route.setWidth(new Integer(spacing));
                        }
                        routes.add(route);
                        route = new EdgeRoute();
                        route.addNode(lastedge[1]);
                        lastedge[0] = lastedge[1];
                    }
                    ec.retreat();
                }
            }
            numbers.set(n,routes);
        }
    }

}
