/*
 * Declares the read-only view that layering code has of the data attached to a node: the nodes and
 * edges it refers to, its layers, its numeric measures and the ordering and cost settings that go
 * with it. Only getters are declared, so the values come from whatever implements it.
 */
package app.graph.layout.edges;

import app.geometry.Point2;
import app.layout.NodeBounds;
import app.table.Edge2;
import app.table.Node2;
import app.table.ListCell;

/**
 * Data attached to a node during layering.
 */
public interface LayeringContext {
    /**
     * These byte constants sit in an interface, so they are implicitly public, static and final.
     */
    static final byte CODE_0 = 0;
    static final byte CODE_1 = 1;
    static final byte CODE_2 = 2;
    static final byte CODE_3 = 3;
    static final byte CODE_4 = 4;
    static final byte CODE_5 = 5;
    static final byte CODE_6 = 6;
    static final byte CODE_7 = 7;
    static final byte CODE_8 = 8;
    static final byte CODE_9 = 9;
    static final byte CODE_10 = 10;
    static final byte CODE_11 = 11;

	public Object getData();

	public Node2 getSourceNode();

	public Node2 getTargetNode();

	public Edge2 getEdgeList();

	public LayerList getLayers();

	public byte getKind();

	public int getSize();

	public int getWidth();

	public int getDepth();

	public Point2 getTypeWith(int index, NodeBounds cnt);

	public SortableEntry getLayerInfo();

	public Point2 getTypeAt(int index);

	public ControlFlags.Orderer getOrderer();

	public LayeringCosts getCostParameters();

	public ListCell getFirstEdge();

}
