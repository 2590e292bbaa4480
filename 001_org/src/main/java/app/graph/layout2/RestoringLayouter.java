/*
 * Runs a core layouter on a graph reduced to its top level, then puts the group structure back.
 * saveState reconnects each edge that crosses into a top-level group so that it ends at the group
 * node. It also records each group's offset to its content, hides every node that has a parent and
 * removes three data providers. restoreState undoes these steps and moves each group's content to
 * keep its recorded offset from the moved group node. It then treats the reconnected edges as the
 * mode says. The two must run as a pair on the same graph, because restoreState reads the maps,
 * providers and snapshot that saveState filled.
 */
package app.graph.layout2;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.NodeList2;
import app.geometry.Point2;
import app.layout.Anchor;
import graphkit.layout.AnchorKeys;
import graphkit.layout.Geometry;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.LayoutAlgorithm;
import app.layout.LayouterChain;
import graphkit.layout.routing.Flags;
import app.util.GraphEditor;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RestoringLayouter extends LayoutAlgorithm{

  
    /**
     * Used only for MODE_THREE rerouting; getLayouter creates a default one on first use when none
     * is set.
     */
    private Layouter2 layouter;
    /**
     * Chooses how restoreState treats reconnected edges; a value other than MODE_FOUR, MODE_THREE
     * or MODE_NONE, such as the -1 set during canLayout, leaves them as they are.
     */
    private byte mode = 0;
    /**
     * Hides every node with a parent during the core run; restoreState brings them back with
     * unhideAll.
     */
    private GraphEditor snapshot;     
    /**
     * Maps a top-level group node to the offset of its descendants' bounds corner from the node's
     * own position.
     */
    private Map offsetMap;
    /**
     * Maps each edge to the source or target it had before it was reconnected to a group node;
     * restoreState reconnects it from these.
     */
    private Map sourceMap;  
    private Map targetMap;
    /**
     * Providers taken off the graph for the core run and added back in restoreState.
     */
    private DataProvider2 savedKeyA;
    private DataProvider2 savedKeyB;
    private DataProvider2 savedKeyC;
    
    
    static public final byte MODE_NONE    = 0;
    static public final byte MODE_THREE   = 3;  
    static public final byte MODE_FOUR = 4;  

    
    public void setMode(byte newmode) {
        this.mode = newmode;
    }
    
    public byte getMode() {
        return this.mode;
    }
    
    public void setLayouter(Layouter2 layouter) {
        this.layouter = layouter;
    }
    
    public Layouter2 getLayouter() {
        // Created once and then cached, so later calls return the same instance.
        return (this.layouter == null) ? (this.layouter = createDefaultLayouter()) : this.layouter;
    }
    
    
    /**
     * Builds a chain of StyledLayouter and edge routing settings, with crossing minimization on
     * and grid routing off.
     */
    private Layouter2 createDefaultLayouter() {
        Flags fps = new Flags();
        byte b = 2;
        fps.setRoutingStyle(b);
        fps.setCrossingMinimization(true);
        int i = 4;
        fps.setSpacing(i);
        double d = 0.8;
        fps.setMinimumDistance(0);
        fps.setCenterRatio(d );
        boolean gridRouting = false;
        fps.setGridRouting(gridRouting);
        return new LayouterChain(new StyledLayouter(), fps);
    }
    
   
    
    
    
    /**
     * The check only puts back what saveState changed: restoreState runs without the mode's edge
     * handling, so no layouter runs on the graph.
     */
    public boolean canLayout(GraphView graph) {
        Layouter2 layouter = getCoreLayouter();
        if( layouter == null){
          return true;
        }       
        
        saveState(graph);
        boolean result = getCoreLayouter().canLayout(graph);
        byte checkedMode = this.mode;
        this.mode = -1;
        restoreState(graph);
        this.mode = checkedMode;
        return result;
    }
    
    
    public void layout(GraphView graph) {
        Layouter2 layouter = getCoreLayouter();
        if( layouter == null) {return;}       
        
        // restoreState sits in finally, so hidden nodes, edge endpoints and providers come back
        // even if doLayoutCore throws.
        saveState(graph);
        try {
            doLayoutCore(graph);
        } finally {
            restoreState(graph);
        }
    }
    
    
    void saveState(GraphView graph) {
        snapshot = new GraphEditor(graph);
        
        // Built before anything is hidden, so it sees the full group structure.
        GroupPathTracker graphHelper = new GroupPathTracker(graph);
        
        
        sourceMap = new HashMap();
        targetMap = new HashMap();
        offsetMap = new HashMap();
        
        
        // edges crossing the border of a top-level group are connected to the group node itself
        for (Cursor2 scursor = graph.nodes(); scursor.ok(); scursor.next()) {
            Node2 node = scursor.node();
            // Only group nodes without a parent are handled; nested groups are hidden along with
            // the other content below.
            if (graphHelper.isGroupNode(node)) {
                Node2 nodeFirst = graphHelper.getParent(node);
                if (nodeFirst == null) {
                    EdgeCursor2 cursor = graphHelper.getInEdges(node).edges();
                    // The labeled outer loop runs once: the out-edge loop leaves it with break
                    // edgeLoops when its cursor runs out.
                    edgeLoops:
                        while (true) {
                            Edge2 edge = null;
                            Node2 src = null;
                            Node2 tar = null;
                            // state 0 reads the next in-edge, or moves to 2 when none is left;
                            // state 1 handles the edge and steps the cursor; state 2 ends the
                            // in-edge pass.
                            byte state = 0;
                            while (true) {
                                if (state == 0) {
                                    if (cursor.ok()) {
                                        edge = cursor.edge();
                                        src = edge.target();
                                        tar = node;
                                        state = 1;
                                    } else {
                                        state = 2;
                                    }
                                } else if (state == 1) {
                                    // An edge that already ends at the group node is left alone.
                                    // Any other edge has its old target recorded and is
                                    // reconnected to the group node. Its absolute end point is
                                    // read before the change and set again after it, so the drawn
                                    // end does not move.
                                    if (src != tar) {
                                        
                                        targetMap.put(edge, edge.target());
                                        Point2 prevBend = graph.getTargetPointAbs(edge);
                                        graph.changeEdge(edge, edge.source(), node);
                                        graph.setTargetPointAbs(edge, prevBend);
                                    }
                                    cursor.next();
                                    state = 0;
                                } else if (state == 2) {
                                    break;
                                }
                            }
                            cursor = graphHelper.getOutEdges(node).edges();
                            while (true) {
                                if (cursor.ok()) {
                                    edge = cursor.edge();
                                    src = edge.source();
                                    tar = node;
                                } else {
                                    break edgeLoops;
                                }

                                // Edges leaving the group get the same handling, keyed in
                                // sourceMap by their old source.
                                if (src != tar) {
                                    sourceMap.put(edge, edge.source());
                                    Point2 prevBend = graph.getSourcePointAbs(edge);
                                    graph.changeEdge(edge, node, edge.target());
                                    graph.setSourcePointAbs(edge, prevBend);
                                }
                                cursor.next();
                            }
                        }
                        
                        // Offset from the group node's position to its descendants' bounds corner:
                        // bounds x 120 and node x 100 give offset x 20.
                        Rectangle2D bounds = Geometry.nodeBounds(graph, graphHelper.getDescendants(node).nodes());
                        Point2 offset = new Point2(bounds.getX() - graph.getNodeX(node), bounds.getY() - graph.getNodeY(node));
                        offsetMap.put(node, offset);
                }
            }
        }
        
        
        // Nodes with a parent are gathered first and hidden afterwards, so hiding does not act on
        // the node sequence the cursor is walking.
        NodeList2 collapseList = new NodeList2();
        for (Cursor2 cursor = graph.nodes(); cursor.ok(); cursor.next()) {
            Node2 node = cursor.node();
            if ( graphHelper.getParent(node) != null) {
                collapseList.addLast(node);
            } 
        }
        for (Cursor2 cursor = collapseList.nodes(); cursor.ok(); cursor.next()) {
            Node2 nv = cursor.node();
            snapshot.hide(nv);
        }
        
        
        graphHelper.dispose();
        this.savedKeyC = graph.getDataProvider(DataKeys.GROUP_KEY);
        this.savedKeyA = graph.getDataProvider(DataKeys.NODE_ID_KEY);
        this.savedKeyB = graph.getDataProvider(DataKeys.PARENT_ID_KEY);
        // The core layout runs without these three providers; their values stay in the saved
        // fields until restoreState.
        graph.removeDataProvider(DataKeys.GROUP_KEY);
        graph.removeDataProvider(DataKeys.NODE_ID_KEY);
        graph.removeDataProvider(DataKeys.PARENT_ID_KEY);
    }
    
    
    void restoreState(GraphView graph) {
        graph.addDataProvider(DataKeys.GROUP_KEY, this.savedKeyC);
        graph.addDataProvider(DataKeys.NODE_ID_KEY, this.savedKeyA);
        graph.addDataProvider(DataKeys.PARENT_ID_KEY, this.savedKeyB);
        snapshot.unhideAll();
        
        
        EdgeMap2 markEdges = graph.createEdgeMap();
        // A new helper is built after unhideAll, since saveState disposed its own and the hidden
        // nodes are visible again.
        GroupPathTracker graphHelper = new GroupPathTracker(graph);
        
        
        for (Cursor2 ncursor = graph.nodes(); ncursor.ok(); ncursor.next()) {
            Node2 node = ncursor.node();
            // Each top-level group's descendants are shifted so their bounds corner again sits at
            // the recorded offset. A group node now at x 300 with offset 20 and content still at
            // 120 gives a shift of 300 + 20 - 120 = 200. Each top-level group here is expected to
            // have an offsetMap entry from saveState.
            if (graphHelper.isGroupNode(node) && graphHelper.getParent(node) == null) {
                NodeList2 nodeSet = graphHelper.getDescendants(node);
                Point2 offset = (Point2) offsetMap.get(node);
                Rectangle2D bounds = Geometry.nodeBounds(graph, nodeSet.nodes());
                Geometry.moveNodesWithEdges(graph, nodeSet.nodes(), graph.getNodeX(node) + offset.x - bounds.getX(), graph.getNodeY(node) + offset.y - bounds.getY());
            }
        }
        
        
        // Edges get their old source back with the absolute source point kept, and are marked; an
        // edge present in both maps is handled by each loop.
        for (Iterator edges = sourceMap.keySet().iterator(); edges.hasNext();) {
            Edge2 edge = (Edge2) edges.next();
            Point2 prevBend = graph.getSourcePointAbs(edge);
            graph.changeEdge(edge, (Node2) sourceMap.get(edge), edge.target());
            graph.setSourcePointAbs(edge, prevBend);
            markEdges.setBool(edge, true);
        }
        
        
        for (Iterator edges = targetMap.keySet().iterator(); edges.hasNext();) {
            Edge2 edge = (Edge2) edges.next();
            Point2 prevBend = graph.getTargetPointAbs(edge);
            graph.changeEdge(edge, edge.source(), (Node2) targetMap.get(edge));
            graph.setTargetPointAbs(edge, prevBend);
            markEdges.setBool(edge, true);
        }
        
        
        // MODE_FOUR resets the geometry of every marked edge, that is, every edge that was
        // reconnected.
        if (this.mode == RestoringLayouter.MODE_FOUR) {
            for (EdgeCursor2 ec = graph.edges(); ec.ok(); ec.next()) {
                Edge2 edge = ec.edge();
                if (markEdges.getBool(edge)) {
                    Geometry.resetEdge(graph, edge);
                }
            }
        } else if (this.mode == RestoringLayouter.MODE_THREE) {
            // MODE_THREE publishes markEdges under SELECTED_EDGES_KEY for one run of getLayouter.
            // Afterwards it puts back the previous provider, or removes the key if there was none.
            DataProvider2 savedSelected = graph.getDataProvider(Layouter2.SELECTED_EDGES_KEY);
            graph.addDataProvider(Layouter2.SELECTED_EDGES_KEY, markEdges);
            getLayouter().layout(graph);
            if (savedSelected != null) {
                graph.addDataProvider(Layouter2.SELECTED_EDGES_KEY, savedSelected);
            } else {
                graph.removeDataProvider(Layouter2.SELECTED_EDGES_KEY);
            }
        } else if (mode == RestoringLayouter.MODE_NONE) {
            // ports that are not fixed go back to the node center
            DataProvider2 anchorDpk = graph.getDataProvider(AnchorKeys.SOURCE_ANCHOR_KEY);
            
            // Only edges in sourceMap are touched, and a missing anchor provider counts as not
            // fixed.
            for (Iterator edges = sourceMap.keySet().iterator(); edges.hasNext();) {
                Edge2 edge = (Edge2) edges.next();
                if (!isAnchored(edge, anchorDpk)) {
                    graph.setSourcePointRel(edge, Point2.ORIGIN);
                }
            }

            anchorDpk = graph.getDataProvider(AnchorKeys.TARGET_ANCHOR_KEY);
            
            
            for (Iterator edges = targetMap.keySet().iterator(); edges.hasNext();) {
                Edge2 edge = (Edge2) edges.next();
                if (!isAnchored(edge, anchorDpk)) {
                    graph.setTargetPointRel(edge, Point2.ORIGIN);
                }
            }
        }
        // The helper and edge map are freed here, while the three maps stay until the next
        // saveState replaces them.
        graphHelper.dispose();
        graph.disposeEdgeMap(markEdges);
    }
    
    
    /**
     * True only when a provider is present and holds a fixed Anchor for the edge; a null provider
     * or a value of another type gives false.
     */
    boolean isAnchored(Edge2 edge, DataProvider2 anchors) {
        return anchors != null && anchors.get(edge) instanceof Anchor && ((Anchor) anchors.get(edge)).isFixed();
    }
    

}
