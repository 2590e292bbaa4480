/*
 * Declares access to one layering record: a byte state code, the current node and edge, node and
 * edge anchors with their collections, attached node, edge and graph data, consistency and
 * validity checks, settings, and a dirty flag, its only settable value.
 */
package app.graph.layout.edges;

import app.layout.Anchor;
import app.table.Edge2;
import app.table.Node2;

import java.util.Collection;

public interface LayeringData {
	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;
	public static final byte STATE_2 = 2;
	public static final byte STATE_3 = 3;
	public static final byte STATE_4 = 4;
	public static final byte STATE_5 = 5;

	public byte getState();

	public Node2 getNode();

	public Edge2 getEdge();  

	public Anchor getNodeMap();

	public Collection getNodes();

	public Anchor getEdgeMap();

	public Collection getEdges();

	public Object getNodeData();

	public Object getEdgeData();

	public Object getGraphData();

	public boolean isConsistent();

	public boolean isValid();

	public LayeringSettings getSettings();

	public void setDirty(boolean dirty);

	public boolean isDirty();
/* EOF */}
