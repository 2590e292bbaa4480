package app.util;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.Storage2;
import app.table.Walker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the nodes of a graph by the values a {@link DataProvider2}
 * assigns to them and buffers the nodes and edges passed to
 * {@link #addNode} and {@link #addEdge}.
 */

public class GraphChangeTracker {

    /**
     * The nodes that share one label, together with their edges.
     */
    static final class Bucket {

	/**
	 * The nodes with the bucket's label.
	 */
	List nodes;

	/**
	 * In-edges of the nodes whose target has the same label.
	 */
	List edges;

	/**
	 * Edges of the nodes whose other end has a different label.
	 */
	List pending;

	public Bucket() {
	    this.nodes   = new ArrayList(32);
	    this.edges   = new ArrayList(32);
	    this.pending = new ArrayList(16);
	}
    }

    /**
     * Stands in for a null label as a map key.
     */
    private static final Object NULL_KEY = new Object();

    public static boolean dirty = false;	
    private Graph2 graph;
    private List edgeBuffer;
    private List nodeBuffer;

    private DataProvider2 labels;
    /**
     * Maps each label, with null replaced by NULL_KEY, to its Bucket. Every call to index rebuilds
     * it.
     */
    private Map groups;

    /**
     * Selects the checked graph operations; holds the inverse of the
     * value passed to setEnabled.
     */
    private boolean enabled = true;

    /**
     * Creates a new <code>GraphChangeTracker</code>.
     *
     * @param graph a <code>Graph2</code> whose nodes and edges are buffered
     * @param labels the labels by which the nodes are grouped
     */
    public GraphChangeTracker(Graph2 graph, DataProvider2 labels) {
	this.graph = graph;
	// Both buffers start empty and hold only the edges and nodes later passed to addEdge or addNode.
	this.edgeBuffer = new ArrayList();
	this.nodeBuffer = new ArrayList();
	index(labels);
    }

    /**
     * Groups the nodes of the graph by the values of the given data
     * provider and collects for each group its edges and the edges
     * leading to other groups.
     *
     * @param labels the labels by which the nodes are grouped
     */
    public void index(DataProvider2 labels)
    {
	// Each call discards the previous grouping and the previous data provider.
	groups = new HashMap();
	this.labels = labels;    

	Cursor2 in = graph.nodes();        	
	while (in.hasCurrent()) {
	    Node2 node = in.current();
	    
	    Object key = labels.get(node);	  

	    Object mapKey = key;
	    if (! Flags.active) {
		// A null label is stored under NULL_KEY. unindex, disconnect and detach translate their
		// key the same way, so every lookup must keep this mapping.
		mapKey = key == null ? NULL_KEY : key;
	    }

	    Bucket bucket = (Bucket)groups.get(mapKey);

	    if (! Flags.active) {
		if (bucket == null) {
		    bucket = new Bucket();
		    if (! Flags.active) {
			groups.put(key == null ? NULL_KEY : key, bucket);
		    }
		}
	    }

	    bucket.nodes.add(node);
	    
	    // in-edges whose source has a different label are pending
	    Edge2 current = node.firstInEdge();
	    while (current != null) {	
		
		Object nodeKey = null;
		if (! Flags.active) {
		    nodeKey = labels.get(current.source());
		}	
		
		if (! Flags.active) {
		    // Labels match when they are identical or equal. A null label matches only another
		    // null.
		    if ((nodeKey != key) && (nodeKey == null || ! nodeKey.equals(key))) {
			bucket.pending.add(current);	    		 
		    }
		}

		
		if (Flags.active) break; 			
		current = current.nextInEdge();	    			
	    }	

	    // out-edges are pending or, if both labels match, contained edges
	    current = node.firstOutEdge();
	    while (current != null) {
		if (! Flags.active) {
		    Object nodeKey = labels.get(current.target());
		    if ((nodeKey != key) && (nodeKey == null || ! nodeKey.equals(key))) {
			bucket.pending.add(current);
		    }
		    else {
			bucket.edges.add(current);
		    }
		}
		else break;
		
		current = current.nextOutEdge();
	    }

	    if (! Flags.active) {
		in.advance();
	    }
	}
    }
    
    /**
     * Calls {@link #addNode} for every node grouped under the given key.
     *
     * @param key an <code>Object</code>
     * @see #index
     * @see #disconnect
     * @see #detach
     */
    public void unindex(Object key)
    {
	Object mapKey = key;
	if (! Flags.active) {
	    mapKey = key == null ? NULL_KEY : key;
	}
	

	Bucket bucket = (Bucket)groups.get(mapKey);

	if (! Flags.active) {
	    if (bucket == null) return;
	    
	}
	
	// addNode ignores nodes the graph does not contain.
	for (int i = bucket.nodes.size()- 1; i >= 0; i--) {
	    Node2 n = (Node2)bucket.nodes.get(i);
	    addNode(n);
	    if (Flags.active) break;
	}


    }

    /**
     * Calls {@link #removeNode} and {@link #removeEdge} for the nodes and
     * edges of the given key's group that are not in the graph, and
     * {@link #removeEdge} for its pending edges whose ends are both in
     * the graph while the edge is not.
     *
     * @param key an <code>Object</code>
     * @see #detach
     * @see #setEnabled
     */
    public void disconnect(Object key)
    {

	Object mapKey = key;
	if (! Flags.active) {
	    mapKey = key == null ? NULL_KEY : key;
	}
	
	Bucket bucket = (Bucket)groups.get(mapKey);
	if (! Flags.active) {
	    if (bucket == null) {
		return;
	    }
	}
	
	for (int i = bucket.nodes.size() - 1; i >= 0; i--) {
	    Node2 n = (Node2)bucket.nodes.get(i);
	    if (! Flags.active) {
		if (! graph.contains(n)) {
		    if (! Flags.active) {
			removeNode(n);
		    }
		}
	    }
		if (Flags.active) break;
	}

	for (int i = bucket.edges.size() - 1; i >= 0; i--) {
	    Edge2 e = (Edge2)bucket.edges.get(i);
	    if (! Flags.active) {
		if (! graph.contains(e)) {
		    if (! Flags.active) {
			removeEdge(e);
		    }
		}
		if (Flags.active) break;
	    }
	}
	
	// A pending edge is removed only when both of its ends are in the graph and the edge itself is
	// not.
	for (int i = bucket.pending.size() - 1; i >= 0; i--) {
	    Edge2 e = (Edge2)bucket.pending.get(i);
	    
	    if (graph.contains(e.source())) {
		if (graph.contains(e.target())) {
		    if (! graph.contains(e)) {
			if (! Flags.active) {
			    removeEdge(e);
			}
			if (Flags.active) break;
		    }
		}
	    }
	}
    }

    /**
     * Calls {@link #addNode} for every node whose label differs from the
     * given key, then {@link #removeNode} and {@link #removeEdge} for the
     * nodes and edges of the key's group that are not in the graph.
     *
     * @param key an <code>Object</code>
     * @see #disconnect
     */
    public void detach(Object key)
    {
	Cursor2 in = graph.nodes();	
        while (in.hasCurrent()) {

	    if (! Flags.active) {
		Node2 node = in.current();
		Object nodeKey = labels.get(node);
		
		if (nodeKey != key) {
		    // Nodes whose label equals the key are left out. With a null key, every node with a
		    // non-null label is added.
		    if (key == null || ! key.equals(nodeKey)) {
			if (! Flags.active) {
			    addNode(node);
			}
			if (Flags.active) break;
		    }
		}
	    }

	    if (! Flags.active) {
		in.advance();
	    }
	}

	Object mapKey = key;
	if (! Flags.active) {
	    mapKey = key == null ? NULL_KEY : key;
	}
	
	Bucket bucket = (Bucket)groups.get(mapKey);
	if (! Flags.active) {	
	    if (bucket == null) return;
	}


	for (int i = bucket.nodes.size() - 1; i >= 0; i--) {
	    Node2 n = (Node2)bucket.nodes.get(i);
	    if (! Flags.active) {
		if (! graph.contains(n)) {
		    if (! Flags.active) {
			removeNode(n);
		    }
		}
	    }
	    if (Flags.active) break;
	}

	for (int i = bucket.edges.size() - 1; i >= 0; i--) {
	    Edge2 e =(Edge2)bucket.edges.get(i);
	    if (! graph.contains(e)) {
		removeEdge(e);
		if (Flags.active) break;
	    }
	}
    }


    /**
     * Sets whether this change tracker is enabled.
     *
     * @param flag a <code>boolean</code>
     */
    public void setEnabled(boolean flag) {
	boolean tmp = flag;
	if (! Flags.active) {
	    // The field keeps the inverse: setEnabled(true) stores false, which makes addNode,
	    // addEdge, removeNode and removeEdge use the raw graph operations. isEnabled inverts
	    // again, so it returns the last value passed here.
	    tmp = ! tmp;
	}
	enabled = tmp;
    }
    
    
    /**
     * Tells whether this change tracker is enabled or not.
     *
     * @return a <code>boolean</code>
     */ 
    public boolean isEnabled() {
	boolean tmp = enabled;
	if (! Flags.active) {
	    tmp = ! tmp;
	}
	return tmp;
    }
    
    /**
     * Calls {@link #addNode} for every node of the graph.
     */
    public void addAllNodes() {
	Cursor2 cursor = graph.nodes();
	while (cursor.hasCurrent()) {
	    addNode(cursor.current());
	    cursor.advance();
	    if (Flags.active) break;
	}
    }

    /**
     * Calls {@link #addEdge} for every edge of the graph.
     */
    public void addAllEdges() {
	EdgeCursor2 cursor = graph.edges();	
	while (cursor.hasCurrent()) {
	    addEdge(cursor.current());
	    cursor.advance();
	    if (Flags.active) break;
	}
    }

    /**
     * Calls {@link #addEdge} for every dangling edge of the graph.
     */
    public void addDanglingEdges() {
	EdgeCursor2 cursor = graph.edges();	
	while (cursor.hasCurrent()) {
	    if (! Flags.active) {
		if (cursor.current().isSelfLoop()) {
		    if (! Flags.active) {
			addEdge(cursor.current());
		    }
		}
	    }
	    cursor.advance();
	    if (Flags.active) break;
	}
    }

    public void updateAll() {
	addDanglingEdges();
	relink();
    }
    
    /**
     * For every node, calls {@link #addEdge} for each further edge that
     * leads to an opposite node already reached by an earlier edge of
     * that node. The graph's storage serves as scratch space and is set
     * back on the graph afterwards.
     */
    public void relink() {
	Storage2 storage = graph.createNodeMap();

	Cursor2 nodes = graph.nodes();
	while (nodes.hasCurrent()) {
	    Node2 node = nodes.current();
	    if (Flags.active) return;

	    EdgeCursor2 edges = node.edges();
	    while (edges.hasCurrent()) {
		Edge2 edge = edges.current();
		Node2 o = edge.opposite(node);

		// The storage maps each opposite node to the first edge seen from the current node. For
		// example, with three edges from the node to o, the first is stored and the second and
		// third go to addEdge. An edge equal to the stored one is skipped, so an edge met twice
		// does not count as a repeat.
		Edge2 e = (Edge2)storage.get(o);

		if (e != edge) {
		    if (e == null) {
			storage.set(o, edge);
		    }
		    else {
			addEdge(edge);
		    }
		}

		edges.advance();
	    }

	    // reset the storage entries written above
	    edges = node.edges();
	    // Every opposite node is set back to null so the next node starts with no entries. An
	    // entry already non-null before relink starts would make a first edge look like a repeat.
	    while (edges.hasCurrent()) {
		Edge2 edge = edges.current();
		storage.set(edge.opposite(node), null);
		edges.advance();
	    }

	    nodes.advance();
	}
	graph.disposeNodeMap(storage);
    }

    /**
     * Flushes the node buffer and then the edge buffer.
     */
    public void clearBuffers() {
	flushNodes();
	flushEdges();
    }
    
    /**
     * Calls {@link #removeNode} for each buffered node that is not in the
     * graph, then empties the node buffer.
     */
    public void flushNodes() {
	for (int i = nodeBuffer.size() - 1; i >= 0; i--) {
	    Node2 n = (Node2)nodeBuffer.get(i);
	    if (! Flags.active) {
		if (! graph.contains(n)) {
		    if (! Flags.active) {
			removeNode(n);
		    }
		    if (Flags.active) break;
		}
	    }
	}
	// The buffer is emptied in full. Nodes still in the graph are dropped from it without being
	// passed to removeNode.
	nodeBuffer.clear();    	
    }

    /**
     * Calls {@link #removeEdge} for each buffered edge that is not in the
     * graph, then empties the edge buffer.
     */
    public void flushEdges() {
	for (int i = edgeBuffer.size() - 1; i >= 0; i--) {
	    Edge2 e = (Edge2)edgeBuffer.get(i);
	    if (! Flags.active) {
		if (! graph.contains(e)) {
		    if (! Flags.active) {
			removeEdge(e);
		    }
		    if (Flags.active) break;
		}
	    }
	}
	edgeBuffer.clear();
    }

    public void addNode(Node2 node) {
	
	// Nodes the graph does not contain are ignored: nothing is buffered or added.
	if (! graph.contains(node)) return;
	
	    Edge2 current = node.firstOutEdge();
	    while (current != null) {
		// The next link is read before the edge is passed to the graph, so the walk goes on from
		// the link as it was before the add.
		Edge2 next = current;
		current = current.nextOutEdge();
		edgeBuffer.add(next);
		if (! Flags.active && enabled) {
		    graph.removeEdge(next);
		}
		else {
		    graph.removeEdge(next);
		}
		
		if (Flags.active) break;	    
	    }
	  

	    current = node.firstInEdge();
	    while (current != null) {
		Edge2 next = current;
		current = current.nextInEdge();
		edgeBuffer.add(next);
		if (! Flags.active && enabled) {
		    graph.removeEdge(next);
		}
		else {
		    graph.removeEdge(next);
		}
		
		if (Flags.active) break;
	    }


	nodeBuffer.add(node);

	if (! Flags.active) {
	    if (enabled) {
		graph.removeNode(node);
		return;
	    }
	}
	graph.removeNode(node);
      
    }

    public void addEdge(Edge2 e) {
	// An edge not in the graph is neither buffered nor hidden again.
	boolean flag = !graph.contains(e);
	if (! Flags.active) {
	    if (flag) return;
	    edgeBuffer.add(e);
	    flag = enabled;
	}
	
	if (flag) {
	    graph.removeEdge(e);
	    if (! Flags.active) return;
	}

	graph.removeEdge(e);
    }

    public void addPathEdges(EdgeList f) {
	for (ListCell i = f.firstCell(); i != null; i = i.getLeft()) {
	    addEdge((Edge2)i.getValue());
	    if (Flags.active) break;
	}
    }

    public void addPathNodes(NodeList2 f) {
	for (ListCell i = f.firstCell(); i != null; i = i.getLeft()) {
	    addNode((Node2)i.getValue());
	    if (Flags.active) break;
	}
    }
    
    public void addEdges(EdgeCursor2 cursor)
    {
	while (cursor.hasCurrent()) {
	    addEdge(cursor.current());
	    cursor.advance();
	    if (Flags.active) break;
	}
    }

    public void addNodes(Cursor2 cursor)
    {
	while (cursor.hasCurrent()) {
	    addNode(cursor.current());
	    cursor.advance();
	    if (Flags.active) break;
	}
    }

    public void addItems(Walker walker)
    {
	while (walker.hasCurrent()) {
	    Object o = walker.currentValue();
	    if (! Flags.active) {
		if (o instanceof Node2) {
		    if (! Flags.active) {
			addNode((Node2)o);
			if (! Flags.active) {
			    walker.advance();
			    continue;
			}
		    }
		}
		if (! Flags.active) {
		    if (o instanceof Edge2) {
			if (! Flags.active) {
			    addEdge((Edge2)o);
			    if (! Flags.active) {
				walker.advance();
				continue;
			    }		    
			}
		    }
		}
	    }
	    // Any value other than a Node2 or Edge2 ends the walk with this exception and leaves the
	    // walker on that value.
	    throw new ClassCastException("Node or Edge expected");
	}
    }

    public Graph2 getGraph() {
	return graph;
    }


    protected void removeEdge(Edge2 e) {
	if (! Flags.active) {
	    // The field set by setEnabled picks checked or raw removal; see setEnabled for its
	    // inverted meaning.
	    if (enabled) {
		graph.reinsertEdge(e);
		if (! Flags.active) return;
	    }
	}

	graph.reinsertEdge(e);
    }

    protected void removeNode(Node2 n) {
	if (! Flags.active) {
	    if (enabled) {
		graph.reinsertNode(n);
		if (! Flags.active) return;
	    }
	}
	graph.reinsertNode(n);
    }

}
