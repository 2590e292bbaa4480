/*
 * Lets graph API code work on a library DiagramGraph through the Graph2D interface. Each method
 * forwards to the delegate. API arguments are converted to library types through GraphBase.unwrap
 * (nodes and edges through the n and e helpers), and returned library objects are wrapped as the
 * matching API type. Plain values such as coordinates, rectangles, strings, bytes and URLs pass
 * through unchanged. The class holds only the delegate field; the listener getters are the one
 * place where results are copied into a new list, by wrapAll.
 */
package com.intellij.openapi.graph.impl.view;

import app.diagram.Connection;
import app.diagram.DiagramGraph;
import app.diagram.DiagramHost;
import app.diagram.EdgeRealizer2;
import app.diagram.GraphSelectionListener;
import app.diagram.Paintable;
import app.diagram.PortHolder;
import app.diagram.Shape3;
import app.diagram.editor.DiagramController;
import app.layout.LabelHost;
import app.layout.LabelItem;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.Node2;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.EdgeCursor;
import com.intellij.openapi.graph.base.Graph;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.base.NodeCursor;
import com.intellij.openapi.graph.base.YCursor;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.base.GraphImpl;
import com.intellij.openapi.graph.layout.EdgeLabelLayout;
import com.intellij.openapi.graph.layout.EdgeLayout;
import com.intellij.openapi.graph.layout.NodeLabelLayout;
import com.intellij.openapi.graph.layout.NodeLayout;
import com.intellij.openapi.graph.view.*;
import com.intellij.openapi.graph.view.hierarchy.HierarchyManager;

import java.awt.Rectangle;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter of the graph API's Graph2D over the library's DiagramGraph.
 */
public class Graph2DImpl extends GraphImpl implements Graph2D {
  /**
   * This is the same object passed to GraphImpl, kept here typed as DiagramGraph so the 2D calls
   * need no cast.
   */
  private final DiagramGraph delegate;

  public Graph2DImpl(DiagramGraph delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  /**
   * Converts an API node to the Node2 the delegate expects; e below does the same for edges, as
   * Edge2.
   */
  private static Node2 n(Node node) { return GraphBase.unwrap(node, Node2.class); }

  private static Edge2 e(Edge edge) { return GraphBase.unwrap(edge, Edge2.class); }

  /**
   * The copy and the empty graph are typed as plain Graph, so a caller that needs Graph2D methods
   * has to cast the result.
   */
  public Graph createCopy() { return GraphBase.wrap(delegate.copy(), Graph.class); }

  public Graph createGraph() { return GraphBase.wrap(delegate.createEmptyGraph(), Graph.class); }

  /**
   * The hierarchy manager lives in the delegate's selection-model slot as a DiagramController; the
   * getter wraps whatever that slot holds.
   */
  public void setHierarchyManager(HierarchyManager m) { delegate.setSelectionModel(GraphBase.unwrap(m, DiagramController.class)); }

  public HierarchyManager getHierarchyManager() { return GraphBase.wrap(delegate.getSelectionModel(), HierarchyManager.class); }

  public Edge createEdge(Node source, Node target) { return GraphBase.wrap(delegate.createEdge(n(source), n(target)), Edge.class); }

  public Edge createEdge(Node source, Node target, EdgeRealizer r) {
    return GraphBase.wrap(delegate.createEdge(n(source), n(target), GraphBase.unwrap(r, EdgeRealizer2.class)), Edge.class);
  }

  /**
   * The reference edges are unwrapped like the nodes, while d1 and d2 reach the delegate as given,
   * so their meaning is the delegate's.
   */
  public Edge createEdge(Node source, Edge sourceRef, Node target, Edge targetRef, int d1, int d2) {
    return GraphBase.wrap(delegate.createEdge(n(source), e(sourceRef), n(target), e(targetRef), d1, d2), Edge.class);
  }

  public Edge createEdge(Node source, Edge sourceRef, Node target, Edge targetRef, int d1, int d2, EdgeRealizer r) {
    return GraphBase.wrap(delegate.createEdge(n(source), e(sourceRef), n(target), e(targetRef), d1, d2, GraphBase.unwrap(r, EdgeRealizer2.class)), Edge.class);
  }

  /**
   * The node overloads differ only in what they pass on: nothing, a position, a position and
   * label, full bounds and label, or a realizer unwrapped to Shape3.
   */
  public Node createNode() { return GraphBase.wrap(delegate.createNode(), Node.class); }

  public Node createNode(double x, double y) { return GraphBase.wrap(delegate.createNode(x, y), Node.class); }

  public Node createNode(double x, double y, String label) { return GraphBase.wrap(delegate.createNode(x, y, label), Node.class); }

  public Node createNode(double x, double y, double w, double h, String label) {
    return GraphBase.wrap(delegate.createNode(x, y, w, h, label), Node.class);
  }

  public Node createNode(NodeRealizer r) { return GraphBase.wrap(delegate.createNode(GraphBase.unwrap(r, Shape3.class)), Node.class); }

  /**
   * Rectangles come back from the delegate as is; java.awt.Rectangle needs no wrapping.
   */
  public Rectangle getBoundingBox() { return delegate.getBoundingRectangle(); }

  /**
   * The layer byte goes to computeBounds unchanged, as does the byte that setLayerAll gives to
   * setType.
   */
  public Rectangle getBoundingBox(byte layer) { return delegate.computeBounds(layer); }

  public void setLayerAll(byte layer) { delegate.setType(layer); }

  public Rectangle setLocation(double x, double y) { return delegate.moveBy(x, y); }

  /**
   * API bends are the delegate's labels here. bends() reads its label cursor, and the bend
   * selection and move methods use the label methods, with BendCursor unwrapped to PortHolder.
   */
  public BendCursor bends() { return GraphBase.wrap(delegate.getLabelCursor(), BendCursor.class); }

  /**
   * Default node realizers convert to and from Shape3, and default edge realizers to and from
   * EdgeRealizer2.
   */
  public void setDefaultNodeRealizer(NodeRealizer r) { delegate.setNodeRealizer(GraphBase.unwrap(r, Shape3.class)); }

  public void setDefaultEdgeRealizer(EdgeRealizer r) { delegate.setEdgeRealizer(GraphBase.unwrap(r, EdgeRealizer2.class)); }

  public NodeRealizer getDefaultNodeRealizer() { return GraphBase.wrap(delegate.getNodeRealizer(), NodeRealizer.class); }

  public EdgeRealizer getDefaultEdgeRealizer() { return GraphBase.wrap(delegate.getEdgeRealizer(), EdgeRealizer.class); }

  public NodeRealizer getRealizer(Node node) { return GraphBase.wrap(delegate.getRealizer(n(node)), NodeRealizer.class); }

  public EdgeRealizer getRealizer(Edge edge) { return GraphBase.wrap(delegate.getRealizer(e(edge)), EdgeRealizer.class); }

  public void setRealizer(Node node, NodeRealizer r) { delegate.setRealizer(n(node), GraphBase.unwrap(r, Shape3.class)); }

  public void setRealizer(Edge edge, EdgeRealizer r) { delegate.setRealizer(e(edge), GraphBase.unwrap(r, EdgeRealizer2.class)); }

  /**
   * A node's layout wraps the delegate's node bounds, and an edge's layout wraps its edge bends.
   */
  public NodeLayout getLayout(Node node) { return GraphBase.wrap(delegate.getNodeBounds(n(node)), NodeLayout.class); }

  public EdgeLayout getLayout(Edge edge) { return GraphBase.wrap(delegate.getEdgeBends(e(edge)), EdgeLayout.class); }

  /**
   * The API array is made with the same length as the delegate's and filled by GraphBase.wrapAll,
   * so an empty library array gives an empty API array.
   */
  public NodeLabelLayout[] getLabelLayout(Node node) {
    LabelHost[] labels = delegate.getNodePorts(n(node));
    return GraphBase.wrapAll(labels, new NodeLabelLayout[labels.length]);
  }

  public EdgeLabelLayout[] getLabelLayout(Edge edge) {
    LabelItem[] labels = delegate.getEdgeLabels(e(edge));
    return GraphBase.wrapAll(labels, new EdgeLabelLayout[labels.length]);
  }

  /**
   * Maps a label back to its owner: a node label through getPortNode, an edge label through
   * getLabelEdge.
   */
  public Node getFeature(NodeLabelLayout label) { return GraphBase.wrap(delegate.getPortNode(GraphBase.unwrap(label, LabelHost.class)), Node.class); }

  public Edge getFeature(EdgeLabelLayout label) { return GraphBase.wrap(delegate.getLabelEdge(GraphBase.unwrap(label, LabelItem.class)), Edge.class); }

  public boolean isSelectionEmpty() { return delegate.isSelectionEmpty(); }

  public boolean isSelectionSingleton() { return delegate.hasExactlyOneSelected(); }

  public NodeCursor selectedNodes() { return GraphBase.wrap(delegate.getSelectedNodes(), NodeCursor.class); }

  public EdgeCursor selectedEdges() { return GraphBase.wrap(delegate.getSelectedEdges(), EdgeCursor.class); }

  public BendCursor selectedBends() { return GraphBase.wrap(delegate.getSelectedLabels(), BendCursor.class); }

  public void unselectAll() { delegate.unselectAll(); }

  public void unselectNodes() { delegate.unselectNodes(); }

  public void unselectEdges() { delegate.unselectEdges(); }

  public void unselectBends() { delegate.unselectLabels(); }

  /**
   * dx and dy pass as given; node cursors unwrap to Cursor2 and bend cursors to PortHolder.
   */
  public void moveNodes(NodeCursor nodes, double dx, double dy) { delegate.moveNodes(GraphBase.unwrap(nodes, Cursor2.class), dx, dy); }

  public void moveBends(BendCursor bends, double dx, double dy) { delegate.moveLabels(GraphBase.unwrap(bends, PortHolder.class), dx, dy); }

  public void removeSelection() { delegate.deleteSelection(); }

  /**
   * Both box forms, the Rectangle and x, y, w, h, go to the delegate's setBounds.
   */
  public void selectBoxContent(Rectangle box) { delegate.setBounds(box); }

  public void selectBoxContent(double x, double y, double w, double h) { delegate.setBounds(x, y, w, h); }

  /**
   * The delegate's createPort result is wrapped as HitInfo. The three-argument form passes
   * firstHitOnly on, while the two-argument form leaves that choice to the delegate.
   */
  public HitInfo getHitInfo(double x, double y, boolean firstHitOnly) { return GraphBase.wrap(delegate.createPort(x, y, firstHitOnly), HitInfo.class); }

  public HitInfo getHitInfo(double x, double y) { return GraphBase.wrap(delegate.createPort(x, y), HitInfo.class); }

  public void setLabelText(Node node, String text) { delegate.setNodeLabel(n(node), text); }

  public String getLabelText(Node node) { return delegate.getNodeLabel(n(node)); }

  public void setLabelText(Edge edge, String text) { delegate.setEdgeLabel(e(edge), text); }

  public String getLabelText(Edge edge) { return delegate.getEdgeLabel(e(edge)); }

  /**
   * The selection setters come in single and cursor forms; node cursors unwrap to Cursor2 and edge
   * cursors to EdgeCursor2.
   */
  public void setSelected(Edge edge, boolean selected) { delegate.setEdgeSelected(e(edge), selected); }

  public void setSelected(EdgeCursor edges, boolean selected) { delegate.setEdgesSelected(GraphBase.unwrap(edges, EdgeCursor2.class), selected); }

  public void setSelected(Node node, boolean selected) { delegate.setNodeSelected(n(node), selected); }

  public void setSelected(NodeCursor nodes, boolean selected) { delegate.setNodesSelected(GraphBase.unwrap(nodes, Cursor2.class), selected); }

  public void setBendsSelected(BendCursor bends, boolean selected) { delegate.setLabelsSelected(GraphBase.unwrap(bends, PortHolder.class), selected); }

  public void setBendsSelected(Edge edge, boolean selected) { delegate.setEdgeLabelsSelected(e(edge), selected); }

  public void setBendsSelected(EdgeCursor edges, boolean selected) { delegate.setEdgesLabelsSelected(GraphBase.unwrap(edges, EdgeCursor2.class), selected); }

  public void selectAllNodesAndBends(boolean selected) { delegate.setAllSelected(selected); }

  public boolean isSelected(Edge edge) { return delegate.isEdgeSelected(e(edge)); }

  public boolean isSelected(Node node) { return delegate.isNodeSelected(n(node)); }

  /**
   * Geometry passes doubles straight through, so setCenter(node, 100, 50) hands 100 and 50 to
   * setNodeCenter for that node's Node2.
   */
  public double getCenterX(Node node) { return delegate.getNodeCenterX(n(node)); }

  public double getCenterY(Node node) { return delegate.getNodeCenterY(n(node)); }

  public double getX(Node node) { return delegate.getNodeX(n(node)); }

  public double getY(Node node) { return delegate.getNodeY(n(node)); }

  public double getWidth(Node node) { return delegate.getNodeWidth(n(node)); }

  public double getHeight(Node node) { return delegate.getNodeHeight(n(node)); }

  public void setCenter(Node node, double x, double y) { delegate.setNodeCenter(n(node), x, y); }

  public void setSize(Node node, double w, double h) { delegate.setNodeSize(n(node), w, h); }

  public void setLocation(Node node, double x, double y) { delegate.setNodeLocation(n(node), x, y); }

  public void setURL(URL url) { delegate.setUrl(url); }

  public URL getURL() { return delegate.getUrl(); }

  /**
   * Drawables are kept as the delegate's graph listeners, typed Paintable; drawables() wraps the
   * delegate's cursor over them as a YCursor.
   */
  public void addDrawable(Drawable d) { delegate.addGraphListener(GraphBase.unwrap(d, Paintable.class)); }

  public YCursor drawables() { return GraphBase.wrap(delegate.getGraphListenerCursor(), YCursor.class); }

  public void removeDrawable(Drawable d) { delegate.removeGraphListener(GraphBase.unwrap(d, Paintable.class)); }

  /**
   * Views are the delegate's label models: an API View converts to DiagramHost, and the current
   * view is the active label model.
   */
  public YCursor getViews() { return GraphBase.wrap(delegate.getLabelModelCursor(), YCursor.class); }

  public View getCurrentView() { return GraphBase.wrap(delegate.getActiveLabelModel(), View.class); }

  public void setCurrentView(View view) { delegate.setActiveLabelModel(GraphBase.unwrap(view, DiagramHost.class)); }

  public void registerView(View view) { delegate.addLabelModel(GraphBase.unwrap(view, DiagramHost.class)); }

  public void removeView(View view) { delegate.removeLabelModel(GraphBase.unwrap(view, DiagramHost.class)); }

  /**
   * The four-argument form passes a region to layoutLabelModels instead of refreshing them all.
   */
  public void updateViews() { delegate.refreshLabelModels(); }

  public void updateViews(double x, double y, double w, double h) { delegate.layoutLabelModels(x, y, w, h); }

  public void fitGraph2DView() { delegate.updateActiveLabelModel(); }

  /**
   * The backup handler is the delegate's change listener. backupRealizers without an argument
   * calls updateAll; the cursor forms fire changes for just those edges or nodes.
   */
  public void setBackupRealizersHandler(BackupRealizersHandler handler) {
    delegate.setChangeListener(GraphBase.unwrap(handler, DiagramGraph.GraphChangeListener.class));
  }

  public BackupRealizersHandler getBackupRealizersHandler() {
    return GraphBase.wrap(delegate.getChangeListener(), BackupRealizersHandler.class);
  }

  public void backupRealizers() { delegate.updateAll(); }

  public void backupRealizers(EdgeCursor edges) { delegate.fireEdgesChanged(GraphBase.unwrap(edges, EdgeCursor2.class)); }

  public void backupRealizers(NodeCursor nodes) { delegate.fireNodesChanged(GraphBase.unwrap(nodes, Cursor2.class)); }

  /**
   * Selection listeners convert to GraphSelectionListener and property listeners to Connection;
   * each getter returns a snapshot built by wrapAll, so later adds or removes do not show in an
   * iterator already returned.
   */
  public void addGraph2DSelectionListener(Graph2DSelectionListener l) { delegate.addSelectionListener(GraphBase.unwrap(l, GraphSelectionListener.class)); }

  public void removeGraph2DSelectionListener(Graph2DSelectionListener l) { delegate.removeSelectionListener(GraphBase.unwrap(l, GraphSelectionListener.class)); }

  public Iterator getGraph2DSelectionListeners() { return wrapAll(delegate.getSelectionListenerIterator(), Graph2DSelectionListener.class); }

  public void fireGraph2DSelectionEvent(Object subject) { delegate.fireSelectionChanged(GraphBase.unwrap(subject, Object.class)); }

  public void addGraph2DListener(Graph2DListener l) { delegate.addPropertyListener(GraphBase.unwrap(l, Connection.class)); }

  public void removeGraph2DListener(Graph2DListener l) { delegate.removePropertyListener(GraphBase.unwrap(l, Connection.class)); }

  public Iterator getGraph2DListeners() { return wrapAll(delegate.getPropertyListenerIterator(), Graph2DListener.class); }

  /**
   * The subject and both values each go through GraphBase.unwrap before firePropertyChanged, while
   * the property name passes as given.
   */
  public void fireGraph2DEvent(Object subject, String property, Object oldValue, Object newValue) {
    delegate.firePropertyChanged(GraphBase.unwrap(subject, Object.class), property, GraphBase.unwrap(oldValue, Object.class), GraphBase.unwrap(newValue, Object.class));
  }

  /**
   * Drains the iterator into a new list, wrapping each element as apiType, and returns an iterator
   * over that copy. An empty source gives an empty iterator, and removing through the result
   * changes only the copy.
   */
  private static Iterator wrapAll(Iterator libraryObjects, Class apiType) {
    List result = new ArrayList();
    while (libraryObjects.hasNext()) result.add(GraphBase.wrap(libraryObjects.next(), apiType));
    return result.iterator();
  }
}
