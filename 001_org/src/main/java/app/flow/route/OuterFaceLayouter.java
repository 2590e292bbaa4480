package app.flow.route;

import app.planar.PlanarFace;
import app.planar.BendMap;
import app.planar.FaceIterator;
import app.planar.Graph2Wrapper;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.DelegatingDataMap;

import java.util.Vector;

/**
 * Builds a network graph from a planar graph: every face gets a vector of
 * nodes, one per level, the outer face gets a left and a right vector, and
 * the vectors of the two faces beside each edge are connected by weighted edges.
 */
public class OuterFaceLayouter extends Graph2Wrapper {

    /** edge weight for edges accepted by the left filter */
    public static final double LARGE_WEIGHT = 100;
    
    /** graph of the source */
    private Graph2 faceGraph;
    
    /** node levels */
    private Storage2 nodeLevels;
    
    /** edge sides */
    private EdgeLabeler sideChooser;
    
    /** edge values of our network */
    private EdgeMap2 edgeValues;
    
    /** face vectors */
    private BendMap faceVectors;
    
    /** lowest level of each face */
    private BendMap faceLevels;
    
    /** entry node of each face */
    private BendMap faceEntries;
    
    /** network edge to graph edge mapping */
    private EdgeMap2 mappedEdges;
    
    /** nodes of the left outer vector */
    private Vector leftOuter;
    
    /** nodes of the right outer vector */
    private Vector rightOuter;

    /** data of the network nodes */
    private final Storage2 nodeData;
    
    /** source planar graph */
    private Graph2Wrapper source;
    
    // optional filters for the edge weights
    private EdgeMap2 leftFilter = null;
    private EdgeMap2 rightFilter = null;
    
    /** maximal level */
    protected int maxLevel = 0;
    
    public static int activeCount = 0;
    
    /**
     * Constructs an empty network
     */
    public OuterFaceLayouter(Graph2Wrapper graph, EdgeLabeler sides) {
        super(new Graph2());
        
        source = graph;
        faceGraph = source.getGraph();
        sideChooser = sides;
        
        nodeLevels = faceGraph.createNodeMap();
        leftOuter = new Vector();
        rightOuter = new Vector();
        
        nodeData = super.getGraph().createNodeMap();
        edgeValues = super.getGraph().createEdgeMap();
        faceVectors = source.createFaceMap();
        faceEntries = source.createFaceMap();
        mappedEdges = super.getGraph().createEdgeMap();        
    }

    public void setLeftFilter(EdgeMap2 filter) {
        leftFilter = filter;
    }

    public void setRightFilter(EdgeMap2 filter) {
        rightFilter = filter;
    }
    
    /**
     * Builds the network: the given edge is added to the face list, node
     * levels are assigned while the face edges are hidden, every face gets a
     * vector of level nodes and the vectors of neighbouring faces are connected.
     *
     * @param current an edge added to the face list for the time of the call
     * @param face    the edges of the face
     */
    public void layoutFace(Edge2 current, EdgeList face) {
        Graph2 mapped = super.getGraph();
        
        // The edge is in the face list only for this call and is removed again at the end, so the
        // caller's list comes back unchanged.
        face.add(current);
        
        // Levels are computed while all face edges, including current, are hidden. The edges are
        // shown again before the faces are walked.
        for(EdgeCursor2 p = face.cursor(); p.hasCurrent(); p.advance())
            faceGraph.removeEdge(p.current());
        
        // assign level numbers
        maxLevel = assignNodeLevels(nodeLevels);

        // restore the face edges
        for(EdgeCursor2 p = face.cursor(); p.hasCurrent(); p.advance())
            faceGraph.reinsertEdge(p.current());
        
        // This map is created anew on each call. getFaceLevel and the connection step below read
        // it.
        if (faceLevels != null)
            source.disposeFaceMap(faceLevels);
        faceLevels = source.createFaceMap();
        // the outer vectors are built anew too
        leftOuter.removeAllElements();
        rightOuter.removeAllElements();
        
        for(FaceIterator i = source.faces(); i.ok(); i.next()) {
            PlanarFace b = i.face();
            
            // A face spans from the lowest source level to the highest target level of its edges
            // and gets one node per level step. For example, levels 2 to 5 give three nodes, for
            // levels 2, 3 and 4.
            int minLvl = Integer.MAX_VALUE;
            int maxLvl = 0;
            
            // lowest source level and highest target level of the face edges
            for(EdgeCursor2 p = b.edges(); p.hasCurrent(); p.advance()) {
                Edge2 e = p.current();
                Node2 s = e.source();
                Node2 t = e.target();
                
                minLvl = Math.min(minLvl, getNodeLevel(s));
                maxLvl = Math.max(maxLvl, getNodeLevel(t));
            }
            faceLevels.setInt(b, minLvl);
            
            // The outer face gets no face vector. Instead it gets a left and a right vector of the
            // same length, whose nodes carry "LO" or "RO" plus the level, while inner face nodes
            // carry the level as an int.
            if (b == source.getOuterFace()) {
                // create outer vectors
                for(int level = 0; level < (maxLvl - minLvl); ++level) {
                    Node2 v = mapped.createNode();
                    leftOuter.addElement(v);
                    nodeData.set(v, "LO" + (minLvl + level));
                    
                    Node2 w = mapped.createNode();
                    rightOuter.addElement(w);
                    nodeData.set(w, "RO" + (minLvl + level));
                }
            } else {
                Vector vect = new Vector(maxLvl - minLvl);
                
                for(int level = 0; level < (maxLvl - minLvl); ++ level) {
                    Node2 v = mapped.createNode();
                    nodeData.setInt(v, minLvl + level);
                    vect.addElement(v);
                }
                setFaceVector(b, vect);
            }
        }
        
        // chain the level nodes of each inner face
        for(FaceIterator i = source.faces(); i.ok(); ) {
            PlanarFace b = i.face();
            
            if (!b.equals(source.getOuterFace())) {
                Vector vect = getFaceVector(b);
                
                // Consecutive level nodes of a face are joined by weight 0 edges. A face with
                // fewer than two nodes gets none.
                for(int i_ = 1; i_ < vect.size(); ++i_) {
                    Edge2 e = mapped.createEdge((Node2)vect.elementAt(i_ - 1), (Node2)vect.elementAt(i_));
                    setEdgeValue(e, 0);		                
                }
            }
            
            i.next();
        }
        
        // left outer vector
        for(int i = 1; i < leftOuter.size(); ++i) {
            Edge2 e = mapped.createEdge((Node2)leftOuter.elementAt(i - 1), (Node2)leftOuter.elementAt(i));
            setEdgeValue(e, 0);
        }
        // right outer vector
        for(int i = 1; i < rightOuter.size(); ++i) {
            Edge2 e = mapped.createEdge((Node2)rightOuter.elementAt(i - 1), (Node2)rightOuter.elementAt(i));
            setEdgeValue(e, 0);
        }  
        
        // connect the vectors of the two faces beside each edge
        for(EdgeCursor2 p = faceGraph.edges(); p.hasCurrent(); p.advance()) {
            Edge2 l = p.current();
            // Each edge joins the vector of its own face to the vector of its reverse edge's face.
            // Where the face is the outer one, getEdgeVector picks the left or right outer vector
            // by side.
            Edge2 r = source.getReverseEdge(p.current());
            
            PlanarFace lBend = source.getFace(l);
            PlanarFace rBend = source.getFace(r);
            
            Vector leftVector = getEdgeVector(l);
            Vector rightVector = getEdgeVector(r);
            
            if (leftVector == null)
                leftVector = leftOuter;
            if (rightVector == null)
                rightVector = rightOuter;
            
            int leftLevel = faceLevels.getInt(lBend);
            int rightLevel = faceLevels.getInt(rBend);
            
            // There is one network edge per level step the edge spans, whatever its direction, and
            // indices are shifted by each face's lowest level. For example, an edge between levels
            // 3 and 5 in a face starting at level 2 uses indices 1 and 2.
            int first = Math.min(nodeLevels.getInt(l.source()), nodeLevels.getInt(l.target()));
            int last = Math.max(nodeLevels.getInt(l.source()), nodeLevels.getInt(l.target()));
            
            for(int i = first; i < last; ++i) {
                Edge2 e = mapped.createEdge((Node2)leftVector.elementAt(i - leftLevel),
                                    (Node2)rightVector.elementAt(i - rightLevel));
                
                // Records which graph edge each network edge stands for.
                putMappedEdge(e, l);
                
                // The right filter takes precedence and gives weight 1. Otherwise an edge accepted
                // by the left filter, in either direction, weighs LARGE_WEIGHT, and all other
                // edges weigh 10.
                if (rightFilter != null && rightFilter.getBool(l))
                    setEdgeValue(e, 1);
                else if (leftFilter != null)
                    if (leftFilter.getBool(l) || leftFilter.getBool(r))
                        setEdgeValue(e, LARGE_WEIGHT);
                    else
                        setEdgeValue(e, 10);
                else
                    setEdgeValue(e, 10);
            }
        }
              
        source.reset();
        face.remove(current);
    }
    
    protected void setFaceEntry(PlanarFace bend, Node2 entry) {
        faceEntries.set(bend, entry);
    }
    
    protected Node2 getFaceEntry(PlanarFace bend) {
        return (Node2)faceEntries.get(bend);
    }
    
    protected Edge2 getMappedEdge(Edge2 e) {
        return (Edge2)mappedEdges.get(e);
    }
    
    protected void putMappedEdge(Edge2 e, Edge2 m) {
        mappedEdges.set(e, m);
    }
    
    /**
     * Overwrites the value of every network edge, including the weight 0 chain edges.
     */
    public void fillEdgeValues(double value) {
		Graph2 mapped = super.getGraph();
        
        for(EdgeCursor2 p = mapped.edges(); p.hasCurrent(); p.advance())
            edgeValues.setDouble(p.current(), value);
    }
    
    protected EdgeMap2 getEdgeValues() {
        return edgeValues;
    }
    
    protected double getEdgeValue(Edge2 e) {
        return edgeValues.getDouble(e);
    }
    
    protected void setEdgeValue(Edge2 e, double value) {
        edgeValues.setDouble(e, value);
    }
    
    protected void setNodeData(Node2 v, Object o) {
        nodeData.set(v, o);
    }
    
    protected Object getNodeData(Node2 v) {
        return nodeData.get(v);
    }
    
    protected int getFaceLevel(PlanarFace bend) {
        return faceLevels.getInt(bend);
    }
    
    protected int getNodeLevel(Node2 node) {
        return nodeLevels.getInt(node);
    }
    
    private Vector getFaceVector(PlanarFace bend) {
        return (Vector)faceVectors.get(bend);
    }
    
    private void setFaceVector(PlanarFace bend, Vector vector) {
        faceVectors.set(bend, vector);
    }
    
    /**
     * The outer face has no face vector, so its edges resolve by side: side 1 goes to the left
     * outer vector and any other side to the right one.
     */
    protected Vector getEdgeVector(Edge2 e) {
        Vector v = getFaceVector(source.getFace(e));
        if (v == null)
			v = (sideChooser.getLabel(e) == 1) ? leftOuter : rightOuter;
        return v;
    }
    
    protected Vector getLeftOuterVector() {
        return leftOuter;
    }
    
    protected Vector getRightOuterVector() {
        return rightOuter;
    }
    
    /**
     * Vector.equals compares elements, so a vector matches when it holds the same nodes in the
     * same order. An empty vector also matches an empty outer vector.
     */
    protected boolean isOuterVector(Vector vector) {
        if (vector.equals(leftOuter) || vector.equals(rightOuter))
            return true;
        return false;
    }
    
    /**
     * The argument must be one of the outer vectors; any other vector throws.
     */
    protected Vector getOppositeOuterVector(Vector vector) {
        if (vector.equals(leftOuter))
            return rightOuter;
        if (vector.equals(rightOuter))
            return leftOuter;
        throw new RuntimeException("given vector equals neither the left nor the right outer face vector!");
    }
    
    /**
     * Gives each node of the face graph, in the order computed with the side
     * filter, a level one above the highest level of its predecessors and
     * returns the maximal level.
     */
    int assignNodeLevels(Storage2 D) {
        Graph2 G = faceGraph;
        
        // accepts the edges on side 1
        DelegatingDataMap edgeFilter = new DelegatingDataMap() {
                public boolean getBool(Object o) {
                    return sideChooser.getLabel((Edge2)o) == 1;
                }
            };
        
        NodeList2 S = NodeOrder.sort(G, edgeFilter);
        
        // With no nodes the result stays 0.
        int maxLvl = 0;
		
        // all unmarked
        for(Cursor2 p = S.cursor(); p.hasCurrent(); p.advance())
            D.setInt(p.current(), -1);
        
        for(Cursor2 p = S.cursor(); p.hasCurrent(); p.advance()) {
            Node2 u = p.current();
            
            int lUMax = -1;
            
            // highest level among the predecessors
            for(Cursor2 p_ = u.predecessors(); p_.hasCurrent(); p_.advance()) {
                lUMax = Math.max(lUMax, D.getInt(p_.current()));
            }
            
            // For example, predecessors at levels 0 and 2 give level 3.
            D.setInt(u, lUMax + 1);
            
            maxLvl = Math.max(maxLvl, lUMax + 1);  
        }
        
        return maxLvl; // max
    }
    /**
     * Disposes this network.
     */
    @Override
    public void dispose() {
        // The network maps are released before super.dispose disposes the wrapped graph.
        Graph2 mapped = super.getGraph();

        faceGraph.disposeNodeMap(nodeLevels);
        mapped.disposeEdgeMap(edgeValues);
        source.disposeFaceMap(faceVectors);
        source.disposeFaceMap(faceLevels);
        source.disposeFaceMap(faceEntries);
		mapped.disposeEdgeMap(mappedEdges);
        mapped.disposeNodeMap(nodeData);

        super.dispose();
    }
}
