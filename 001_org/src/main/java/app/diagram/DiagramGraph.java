/*
 * Extends a graph view so that every node and edge carries a realizer object that holds its
 * geometry, text, mode and selection flag. Nearly every query and edit goes through getRealizer,
 * which casts the node or edge to VertexPoint or BoundLink. New nodes and edges get copies of two
 * template realizers and are announced through postEvent. Selection state lives only in the
 * realizers: the selection helpers scan every node, edge and label, and wrap batch changes in
 * beginUpdate/endUpdate. Realizer swaps and URL changes go to property listeners, and node and
 * edge change notices go to a single change listener.
 */
package app.diagram;

import app.diagram.editor.DiagramController;
import app.layout.EdgeLayout;
import app.layout.LabelHost;
import app.layout.LabelItem;
import app.layout.NodeBounds;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Event;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.table.Walker;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

/**
 * DiagramGraph - Graph whose nodes and edges carry realizers, with selection handling,
 * label models and change listeners.
 */
public class DiagramGraph extends app.layout.GraphView {
    /**
     * Template realizer for nodes; every createNode overload that takes no realizer starts from
     * copy() of this object, so later edits to a node never reach the template.
     */
    private Shape3 nodeRealizer;
    /**
     * Template realizer for edges, used the same way by the createEdge overloads that take no
     * realizer.
     */
    private EdgeRealizer2 edgeRealizer;
    /**
     * Label models in insertion order; when no active model is set, getActiveLabelModel falls back
     * to the first entry here.
     */
    private LinkedObjectList labelModels;
    private LinkedObjectList graphListeners;
    /**
     * Explicitly chosen label model; null means use the first entry of labelModels.
     */
    private DiagramHost activeLabelModel;
    private URL url;
    private DiagramController selectionModel;
    /**
     * Single change listener; fireNodesChanged and fireEdgesChanged do nothing while this is null.
     */
    private GraphChangeListener changeListener;
    private Vector selectionListeners;
    private Vector propertyListeners;
    public static boolean enabled;

    public DiagramGraph() {
        super();
        this.initialize(new BaseElement(), new Polyline());
    }

    public DiagramGraph(DiagramGraph original) {
        // Passes a cursor over all of the original's nodes, so this constructor goes through the
        // walker-based copy below.
        this(original, original.nodes());
    }

    public DiagramGraph(DiagramGraph original, Walker walker) {
        super(original, walker);
        // The new graph's templates come from copy() of the original's templates rather than
        // sharing the same objects. initialize then creates fresh listener and label-model lists,
        // so a copy starts with no listeners, label models, URL, selection model or change
        // listener.
        this.initialize                         (original.nodeRealizer.copy(), original.edgeRealizer.copy());
    }

    /**
     * Shared setup for every constructor; it must run before any createNode or createEdge call,
     * because those copy the templates stored here.
     */
    private void initialize(Shape3 nodeRealizer, EdgeRealizer2 edgeRealizer) {
        this.nodeRealizer = nodeRealizer;
        this.edgeRealizer = edgeRealizer;
        this.labelModels = new LinkedObjectList();
        this.graphListeners = new LinkedObjectList();
        this.selectionListeners = new Vector(1);
        this.propertyListeners = new Vector(1);
    }

    @Override
    public Graph2 copy() {
        // Copying goes through the copy constructor, which covers every node of this graph.
        return new DiagramGraph(this);
    }

    @Override
    public Graph2 createEmptyGraph() {
        return new DiagramGraph();
    }

    public void setSelectionModel(DiagramController model) {
        this.selectionModel = model;
    }

    public DiagramController getSelectionModel() {
        return this.selectionModel;
    }

    public Edge2 createEdge(Node2 source, Node2 target) {
        // Each overload without a realizer copies the edge template. All four createEdge overloads
        // end in the seven-argument form.
        return this.createEdge(source, target, this.edgeRealizer.copy());
    }

    public Edge2 createEdge(Node2 source, Node2 target, EdgeRealizer2 realizer) {
        // No neighbouring edges are given (null) and both port arguments are 0.
        return this.createEdge(source, null, target, null, 0, 0, realizer);
    }

    public Edge2 createEdge(Node2 source, Edge2 srcEdge, Node2 target, Edge2 tgtEdge, int srcPort, int tgtPort) {
        return this.createEdge(source, srcEdge, target, tgtEdge, srcPort, tgtPort, this.edgeRealizer.copy());
    }

    public Edge2 createEdge(Node2 source, Edge2 srcEdge, Node2 target, Edge2 tgtEdge, int srcPort, int tgtPort, EdgeRealizer2 realizer) {
        // The edge is built before the event is posted, so listeners receive a fully constructed
        // edge.
        Edge2 edge = new BoundLink(this, source, srcEdge, target, tgtEdge, srcPort, tgtPort, realizer);
        // The edge-creation event carries type 1, where createNode posts type 0.
        this.postEvent(new Event(this, Event.EDGE_CREATED, edge));

        return edge;
    }

    public Node2 createNode() {
        return this.createNode(this.nodeRealizer.copy());
    }

    public Node2 createNode(double x, double y) {
        Shape3 realizer = this.nodeRealizer.copy();
        // The copy is moved, not the template, so the template's own position never changes.
        realizer.setCenter(x, y);
        return this.createNode(realizer);
    }

    public Node2 createNode(double x, double y, String label) {
        Shape3 realizer = this.nodeRealizer.copy();
        realizer.setCenter(x, y);
        realizer.setText(label);
        return this.createNode(realizer);
    }

    /**
     * Size is applied before the center, then the text is set; each step changes only the fresh
     * copy.
     */
    public Node2 createNode(double x, double y, double width, double height, String label) {
        Shape3 realizer = this.nodeRealizer.copy();
        realizer.setSize(width, height);
        realizer.setCenter(x, y);
        realizer.setText(label);
        return this.createNode(realizer);
    }

    public Node2 createNode(Shape3 realizer) {
        // Like createEdge, the node is constructed first and then announced with NODE_CREATED.
        Node2 node = new VertexPoint(this, realizer);
        this.postEvent(new Event(this, Event.NODE_CREATED, node));

        return node;
    }

    public Rectangle getBoundingRectangle() {
        // A java.awt.Rectangle with negative width and height counts as empty, so an empty graph
        // gives back this rectangle unchanged. Every node realizer and then every edge realizer
        // widens it through expandBounds.
        Rectangle bounds = new Rectangle(0, 0, -1, -1);

        Cursor2 nodeCursor = nodes();
        while (nodeCursor.hasCurrent()) {
            this.getRealizer(nodeCursor.current()).expandBounds(bounds);
            nodeCursor.advance();
        }

        EdgeCursor2 edgeCursor = edges();
        while (edgeCursor.hasCurrent()) {
            this.getRealizer(edgeCursor.current()).expandBounds(bounds);
            edgeCursor.advance();
        }

        return bounds;
    }

    /**
     * Like getBoundingRectangle, but limited to one mode. Node realizers do the mode test
     * themselves in expandBoundsIfMode, while edges are tested here with getMode() == type before
     * expandBounds is called.
     */
    public Rectangle computeBounds(byte type) {
        Rectangle bounds = new Rectangle(0, 0, -1, -1);

        Cursor2 nodeCursor = nodes();
        while (nodeCursor.hasCurrent()) {
            this.getRealizer(nodeCursor.current()).expandBoundsIfMode(bounds, type);
            nodeCursor.advance();
        }

        EdgeCursor2 edgeCursor = edges();
        while (edgeCursor.hasCurrent()) {
            EdgeRealizer2 realizer = this.getRealizer(edgeCursor.current());
            if (realizer.getMode() == type) {
                realizer.expandBounds(bounds);
            }
            edgeCursor.advance();
        }

        return bounds;
    }

    /**
     * Applies the same mode value to every node and edge realizer, which is the value
     * computeBounds later filters on.
     */
    public void setType(byte type) {
        Cursor2 nodeCursor = nodes();
        while (nodeCursor.hasCurrent()) {
            this.getRealizer(nodeCursor.current()).setMode(type);
            nodeCursor.advance();
        }

        EdgeCursor2 edgeCursor = edges();
        while (edgeCursor.hasCurrent()) {
            this.getRealizer(edgeCursor.current()).setMode(type);
            edgeCursor.advance();
        }

    }

    /**
     * The arguments are the target top-left corner, not a relative step. Example: bounds at (10,
     * 20) and a call of moveBy(100, 50) give offsets (90, 30), so every node and label shifts
     * until the bounds start at (100, 50). The returned rectangle keeps its size and has its
     * location set to the truncated ints (100, 50).
     */
    public Rectangle moveBy(double dx, double dy) {
        Rectangle bounds = this.getBoundingRectangle();
        double offsetX = dx - bounds.getX();
        double offsetY = dy - bounds.getY();
        this.moveNodes(this.nodes(), offsetX, offsetY);
        // Labels are moved on their own pass with the same offsets as the nodes, using a fresh
        // label cursor.
        this.moveLabels(this.getLabelCursor(), offsetX, offsetY);
        bounds.setLocation((int)dx, (int)dy);
        return bounds;
    }

    public PortHolder getLabelCursor() {
        // Returns a new cursor over the graph's labels on every call, so callers can walk it
        // independently.
        return new BucketIterator(this);
    }

    public void setNodeRealizer(Shape3 realizer) {
        this.nodeRealizer = realizer;
    }

    public void setEdgeRealizer(EdgeRealizer2 realizer) {
        this.edgeRealizer = realizer;
    }

    public Shape3 getNodeRealizer() {
        return this.nodeRealizer;
    }

    public EdgeRealizer2 getEdgeRealizer() {
        return this.edgeRealizer;
    }

    public Shape3 getRealizer(Node2 node) {
        // Throws ClassCastException for any node that is not a VertexPoint; every node made by
        // createNode here is one.
        return ((VertexPoint)node).anchor;
    }

    public EdgeRealizer2 getRealizer(Edge2 edge) {
        // Throws ClassCastException for any edge that is not a BoundLink; every edge made by
        // createEdge here is one.
        return ((BoundLink)edge).shape;
    }

    public void setRealizer(Node2 node, Shape3 realizer) {
        Shape3 old = ((VertexPoint)node).anchor;
        // The new realizer is attached to the node before it is stored, and listeners get the
        // replaced realizer as the old value.
        realizer.attachTo(node);
        ((VertexPoint)node).anchor = realizer;
        this.firePropertyChanged(node, "realizer", old, realizer);
    }

    public void setRealizer(Edge2 edge, EdgeRealizer2 realizer) {
        EdgeRealizer2 old = ((BoundLink)edge).shape;
        realizer.attachTo(edge);
        ((BoundLink)edge).shape = realizer;
        this.firePropertyChanged(edge, "realizer", old, realizer);
    }

    public NodeBounds getNodeBounds(Node2 node) {
        // The realizer itself is returned as the layout view of the node, so layout code reads and
        // writes live realizer state.
        return this.getRealizer(node);
    }

    public EdgeLayout getEdgeBends(Edge2 edge) {
        return this.getRealizer(edge);
    }

    public LabelHost[] getNodePorts(Node2 node) {
        Shape3 realizer = this.getRealizer(node);
        // The array size comes from the handle count, so a realizer with no handles yields an
        // empty array rather than null.
        LabelHost[] ports = new LabelHost[realizer.getHandleCount()];

        for(int i = 0; i < ports.length; ++i) {
            ports[i] = realizer.getHandle(i);
        }

        return ports;
    }

    public LabelItem[] getEdgeLabels(Edge2 edge) {
        EdgeRealizer2 realizer = this.getRealizer(edge);
        // Same pattern for edges: one slot per annotation, filled in index order.
        LabelItem[] labels = new LabelItem[realizer.getAnnotationCount()];

        for(int i = 0; i < labels.length; ++i) {
            labels[i] = realizer.getAnnotation(i);
        }

        return labels;
    }

    public Node2 getPortNode(LabelHost port) {
        // Expects a Connector; any other LabelHost causes a ClassCastException.
        return ((Connector)port).getNode();
    }

    public Edge2 getLabelEdge(LabelItem label) {
        return ((Annotation)label).getEdge();
    }

    /** Returns true when no node, label or edge is selected. */
    public boolean isSelectionEmpty() {
        // The counts are checked in order (nodes, then labels, then edges), and the later lists
        // are only built while the running count is still 0.
        int result = this.getSelectedNodes().size();
        if (result == 0) {
            result = this.getSelectedLabels().size();
        }

        if (result == 0) {
            result = this.getSelectedEdges().size();
        }

        return result == 0;
    }

    public boolean hasExactlyOneSelected() {
        // Only selected nodes and labels are counted; selected edges are not added in. Example:
        // one selected node plus one selected label gives 2, so the result is false.
        int count = this.getSelectedNodes().size() + this.getSelectedLabels().size();
        return count == 1;
    }

    public Cursor2 getSelectedNodes() {
        // Builds a snapshot list, so the returned cursor keeps the nodes that were selected at
        // call time even if selection changes later.
        NodeList2 list = new NodeList2();
        Cursor2 cursor = this.nodes();

        while(cursor.hasCurrent()) {
            if (this.getRealizer(cursor.current()).isSelected()) {
                list.add(cursor.current());
            }

            cursor.advance();
        }

        return list.cursor();
    }

    public EdgeCursor2 getSelectedEdges() {
        EdgeList list = new EdgeList();
        EdgeCursor2 cursor = this.edges();

        while(cursor.hasCurrent()) {
            if (this.getRealizer(cursor.current()).isSelected()) {
                list.add(cursor.current());
            }

            cursor.advance();
        }

        return list.cursor();
    }

    public PortHolder getSelectedLabels() {
        // Collects the selected labels from the whole-graph label cursor into a new list, so later
        // selection changes do not alter the result.
        LabelList list = new LabelList();
        PortHolder cursor = this.getLabelCursor();

        while(cursor.hasCurrent()) {
            if (cursor.getPort().isSelected()) {
                list.add(cursor.getPort());
            }

            cursor.advance();
        }

        return list.cursor();
    }

    public void unselectAll() {
        // The update bracket groups every deselection into one batch. Unlike unselectLabels, this
        // walks labels through each edge realizer's own label cursor.
        this.beginUpdate();
        Cursor2 nodeCursor = this.nodes();

        while(nodeCursor.hasCurrent()) {
            this.getRealizer(nodeCursor.current()).setSelected(false);
            nodeCursor.advance();
        }

        EdgeCursor2 edgeCursor = this.edges();

        while(edgeCursor.hasCurrent()) {
            EdgeRealizer2 realizer = this.getRealizer(edgeCursor.current());
            realizer.setSelected(false);

            // Labels on every edge are cleared here, whether or not the edge itself was selected.
            PortHolder labelCursor = realizer.getLabelCursor();
            while(labelCursor.hasCurrent()) {
                labelCursor.getPort().setSelected(false);
                labelCursor.advance();
            }

            edgeCursor.advance();
        }

        this.endUpdate();
    }

    public void unselectNodes() {
        this.beginUpdate();
        Cursor2 nodeCursor = this.nodes();

        while(nodeCursor.hasCurrent()) {
            this.getRealizer(nodeCursor.current()).setSelected(false);
            nodeCursor.advance();
        }

        this.endUpdate();
    }

    public void unselectEdges() {
        this.beginUpdate();
        EdgeCursor2 edgeCursor = this.edges();

        while(edgeCursor.hasCurrent()) {
            this.getRealizer(edgeCursor.current()).setSelected(false);
            edgeCursor.advance();
        }

        this.endUpdate();
    }

    public void unselectLabels() {
        this.beginUpdate();
        PortHolder cursor = this.getLabelCursor();

        while(cursor.hasCurrent()) {
            cursor.getPort().setSelected(false);
            cursor.advance();
        }

        this.endUpdate();
    }

    public void moveNodes(Cursor2 cursor, double offsetX, double offsetY) {
        // The cursor is rewound first, so a cursor that has already been walked, such as the one
        // from getSelectedNodes, still moves every node it holds.
        cursor.rewind();

        while(cursor.hasCurrent()) {
            this.getRealizer(cursor.current()).translate(offsetX, offsetY);
            cursor.advance();
        }

    }

    public void moveLabels(PortHolder cursor, double offsetX, double offsetY) {
        // Rewinds for the same reason as moveNodes; each label is translated by the offsets
        // directly.
        cursor.rewind();

        while(cursor.hasCurrent()) {
            cursor.getPort().translate(offsetX, offsetY);
            cursor.advance();
        }

    }

    public void deleteSelection() {
        this.beginUpdate();

        // Edges are handled before nodes. Selected labels are removed from their edge, each
        // selected edge is removed, and only then are selected nodes removed.
        EdgeCursor2 edgeCursor = this.edges();

        while(edgeCursor.hasCurrent()) {
            EdgeRealizer2 realizer = this.getRealizer(edgeCursor.current());
            boolean hasSelectedLabel = false;
            PortHolder labelCursor = realizer.getLabelCursor();

            // The first pass only checks whether any label on this edge is selected; no change is
            // made until the notice below has been sent.
            while(labelCursor.hasCurrent()) {
                if (labelCursor.getPort().isSelected()) {
                    hasSelectedLabel = true;
                }

                labelCursor.advance();
            }

            if (hasSelectedLabel) {
                // The change listener hears about this one edge before its labels are removed. The
                // realizer and label cursor are then fetched again for the removal pass.
                this.fireEdgesChanged((new EdgeList(edgeCursor.current())).cursor());
                realizer = this.getRealizer(edgeCursor.current());
                labelCursor = realizer.getLabelCursor();

                while(labelCursor.hasCurrent()) {
                    if (labelCursor.getPort().isSelected()) {
                        realizer.removePoint(labelCursor.getPort());
                    }

                    labelCursor.advance();
                }
            }

            if (realizer.isSelected()) {
                this.removeEdge(edgeCursor.current());
            }

            edgeCursor.advance();
        }

        Cursor2 nodeCursor = this.nodes();

        while(nodeCursor.hasCurrent()) {
            if (this.getRealizer(nodeCursor.current()).isSelected()) {
                this.removeNode(nodeCursor.current());
            }

            nodeCursor.advance();
        }

        this.endUpdate();

    }

    public void setBounds(Rectangle bounds) {
        this.setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    public void setBounds(double x, double y, double width, double height) {
        Cursor2 nodeCursor = this.nodes();

        while(nodeCursor.hasCurrent()) {
            Node2 node = nodeCursor.current();
            // Hit-tests every node against the rectangle and selects the hits through
            // SelectionHelper; nodes outside the rectangle keep their current selection.
            if (this.getRealizer(node).crossesRect(x, y, width, height)) {
                SelectionHelper.selectNode(this, node);
            }

            nodeCursor.advance();
        }

        PortHolder labelCursor = this.getLabelCursor();

        while(labelCursor.hasCurrent()) {
            NodePoint label = labelCursor.getPort();
            // Labels are tested on their own with intersects and selected directly, again without
            // clearing anything that misses.
            if (label.intersects(x, y, width, height)) {
                label.setSelected(true);
            }

            labelCursor.advance();
        }

    }

    public HitCollector createPort(double x, double y, boolean selectNodes) {
        // The selectNodes flag and the six fixed integers are passed to HitCollector unchanged.
        return new HitCollector(this, x, y, selectNodes, 0, 1, 2, 3, 4, 5);
    }

    public HitCollector createPort(double x, double y) {
        // The two-argument form always passes true for selectNodes.
        return this.createPort(x, y, true);
    }

    public void setNodeLabel(Node2 node, String label) {
        this.getRealizer(node).setText(label);
    }

    public String getNodeLabel(Node2 node) {
        return this.getRealizer(node).getText();
    }

    public void setEdgeLabel(Edge2 edge, String label) {
        this.getRealizer(edge).setText(label);
    }

    public String getEdgeLabel(Edge2 edge) {
        return this.getRealizer(edge).getText();
    }

    public void setEdgeSelected(Edge2 edge, boolean selected) {
        this.getRealizer(edge).setSelected(selected);
    }

    public void setEdgesSelected(EdgeCursor2 cursor, boolean selected) {
        // An empty cursor skips the update bracket entirely, so no batch is opened. The same guard
        // is used by the other plural selection setters.
        if (cursor.hasCurrent()) {
            this.beginUpdate();

            while(cursor.hasCurrent()) {
                this.getRealizer(cursor.current()).setSelected(selected);
                cursor.advance();
            }

            this.endUpdate();
        }
    }

    public void setNodeSelected(Node2 node, boolean selected) {
        this.getRealizer(node).setSelected(selected);
    }

    public void setNodesSelected(Cursor2 cursor, boolean selected) {
        if (cursor.hasCurrent()) {
            this.beginUpdate();

            while(cursor.hasCurrent()) {
                this.getRealizer(cursor.current()).setSelected(selected);
                cursor.advance();
            }

            this.endUpdate();
        }
    }

    public void setLabelsSelected(PortHolder cursor, boolean selected) {
        if (cursor.hasCurrent()) {
            this.beginUpdate();

            while(cursor.hasCurrent()) {
                cursor.getPort().setSelected(selected);
                cursor.advance();
            }

            this.endUpdate();
        }
    }

    public void setEdgeLabelsSelected(Edge2 edge, boolean selected) {
        // Delegates to setLabelsSelected with the edge realizer's own label cursor, so only that
        // edge's labels change.
        this.setLabelsSelected(this.getRealizer(edge).getLabelCursor(), selected);
    }

    public void setEdgesLabelsSelected(EdgeCursor2 cursor, boolean selected) {
        if (cursor.hasCurrent()) {
            this.beginUpdate();

            while(cursor.hasCurrent()) {
                this.setEdgeLabelsSelected(cursor.current(), selected);
                cursor.advance();
            }

            this.endUpdate();
        }
    }

    public void setAllSelected(boolean selected) {
        // The outer bracket wraps the nested brackets of the two helpers. It covers every node and
        // the labels of every edge; the edge realizers' own selection flags are not set here.
        this.beginUpdate();
        this.setNodesSelected(this.nodes(), selected);
        this.setEdgesLabelsSelected(this.edges(), selected);
        this.endUpdate();
    }

    public boolean isEdgeSelected(Edge2 edge) {
        return this.getRealizer(edge).isSelected();
    }

    public boolean isNodeSelected(Node2 node) {
        return this.getRealizer(node).isSelected();
    }

    public double getNodeCenterX(Node2 node) {
        return this.getRealizer(node).getCenterX();
    }

    public double getNodeCenterY(Node2 node) {
        return this.getRealizer(node).getCenterY();
    }

    public double getNodeX(Node2 node) {
        return this.getRealizer(node).getX();
    }

    public double getNodeY(Node2 node) {
        return this.getRealizer(node).getY();
    }

    public double getNodeWidth(Node2 node) {
        return this.getRealizer(node).getWidth();
    }

    public double getNodeHeight(Node2 node) {
        return this.getRealizer(node).getHeight();
    }

    public void setNodeCenter(Node2 node, double x, double y) {
        this.getRealizer(node).setCenter(x, y);
    }

    public void setNodeSize(Node2 node, double width, double height) {
        this.getRealizer(node).setSize(width, height);
    }

    public void setNodeLocation(Node2 node, double x, double y) {
        this.getRealizer(node).setPosition(x, y);
    }

    public void setUrl(URL url) {
        // Listeners are notified on every call, with the previous URL as the old value, even when
        // the two values are equal.
        URL oldUrl = this.getUrl();
        this.url = url;
        this.firePropertyChanged(this, "URL", oldUrl, url);
    }

    public URL getUrl() {
        return this.url;
    }

    public void addGraphListener(Paintable listener) {
        this.graphListeners.add(listener);
    }

    public Walker getGraphListenerCursor() {
        return this.graphListeners.cursor();
    }

    public void removeGraphListener(Paintable listener) {
        this.graphListeners.remove(listener);
    }

    public Walker getLabelModelCursor() {
        return this.labelModels.cursor();
    }

    public DiagramHost getActiveLabelModel() {
        // Resolution order is the explicitly set model first, then the first registered model,
        // then null when none is registered.
        if (this.activeLabelModel != null) {
            return this.activeLabelModel;
        } else if (this.labelModels.size() > 0) {
            return (DiagramHost)this.labelModels.first();
        } else {
            return null;
        }
    }

    public void setActiveLabelModel(DiagramHost model) {
        this.activeLabelModel = model;
    }

    public void addLabelModel(DiagramHost model) {
        this.labelModels.add(model);
    }

    public void removeLabelModel(DiagramHost model) {
        // Compares against the effective active model, so removing the first model while no
        // explicit choice exists also clears the choice. After removal, the fallback moves to the
        // new first entry.
        if (this.getActiveLabelModel() == model) {
            this.setActiveLabelModel(null);
        }

        this.labelModels.remove(model);
    }

    public void refreshLabelModels() {
        Walker cursor;
        // Calls refresh on each label model in registration order.
        for(cursor = this.labelModels.cursor(); cursor.hasCurrent(); cursor.advance()) {
            ((DiagramHost)cursor.currentValue()).refresh();
        }

    }

    public void layoutLabelModels(double x, double y, double width, double height) {
        Walker cursor;
        // Gives every label model the same bounds; each DiagramHost applies them itself.
        for(cursor = this.labelModels.cursor(); cursor.hasCurrent(); cursor.advance()) {
            ((DiagramHost)cursor.currentValue()).setBounds(x, y, width, height);
        }

    }

    public void updateActiveLabelModel() {
        DiagramHost activeModel = this.getActiveLabelModel();
        // Only an active model that is also a GraphView gets update(); any other kind of
        // DiagramHost is left alone.
        if (activeModel instanceof GraphView) {
            activeModel = this.getActiveLabelModel();
            ((GraphView)activeModel).update();
        }

    }

    public void setChangeListener(GraphChangeListener listener) {
        this.changeListener = listener;
    }

    public GraphChangeListener getChangeListener() {
        return this.changeListener;
    }

    public void updateAll() {
        // Sends one node notice and one edge notice, each covering the whole graph, inside a
        // single update bracket.
        this.beginUpdate();
        this.fireNodesChanged(this.nodes());
        this.fireEdgesChanged(this.edges());
        this.endUpdate();
    }

    public void fireEdgesChanged(EdgeCursor2 cursor) {
        if (this.changeListener != null) {
            this.changeListener.onEdgesChanged(this, cursor);
        }

    }

    public void fireNodesChanged(Cursor2 cursor) {
        if (this.changeListener != null) {
            this.changeListener.onNodesChanged(this, cursor);
        }

    }

    public void addSelectionListener(GraphSelectionListener listener) {
        this.selectionListeners.add(listener);
    }

    public void removeSelectionListener(GraphSelectionListener listener) {
        this.selectionListeners.remove(listener);
    }

    public Iterator getSelectionListenerIterator() {
        return this.selectionListeners.iterator();
    }

    public void fireSelectionChanged(Object item) {
        // Builds one event per call and hands it to each selection listener in the order they were
        // added.
        ShapeEvent event = new ShapeEvent(this, item);

        for(int i = 0; i < this.selectionListeners.size(); ++i) {
            ((GraphSelectionListener)this.selectionListeners.get(i)).onGraph2DSelectionEvent(event);
        }

    }

    public void addPropertyListener(Connection listener) {
        this.propertyListeners.add(listener);
    }

    public void removePropertyListener(Connection listener) {
        this.propertyListeners.remove(listener);
    }

    public Iterator getPropertyListenerIterator() {
        return this.propertyListeners.iterator();
    }

    public void firePropertyChanged(Object source, String property, Object oldValue, Object newValue) {
        // Builds one LayoutEvent carrying the changed object, the property name and both values,
        // then delivers it to each property listener in the order they were added.
        LayoutEvent event = new LayoutEvent(this, source, property, oldValue, newValue);

        for(int i = 0; i < this.propertyListeners.size(); ++i) {
            ((Connection)this.propertyListeners.get(i)).propertyChange(event);
        }

    }

    /**
     * GraphChangeListener - Listener for graph structure changes
     */
    public interface GraphChangeListener {
        /**
         * Called by fireNodesChanged with the cursor it was given, which updateAll sets to all
         * nodes.
         */
        void onNodesChanged(DiagramGraph graph, Cursor2 nodes);
        /**
         * Called by fireEdgesChanged. deleteSelection uses it with a single-edge cursor before
         * removing that edge's selected labels.
         */
        void onEdgesChanged(DiagramGraph graph, EdgeCursor2 edges);
    }
}
