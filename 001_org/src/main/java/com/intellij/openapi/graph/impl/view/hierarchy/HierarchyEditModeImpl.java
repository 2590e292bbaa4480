/*
 * Connects a public hierarchy edit mode object to the inherited connect-mode engine in both
 * directions. When the engine invokes an overridden callback, such as a mouse event, a tip lookup
 * or editNode, the call goes to the peer; the peer can then call the matching underscore method to
 * reach the inherited behaviour. The underscore methods are thin delegations that convert between
 * public types (Graph2D, Node, Edge, Bend, ViewMode, HitInfo) and inherited types through
 * GraphBase.wrap and GraphBase.unwrap. The only state kept here is the peer reference; modes,
 * flags, cursor and listeners all live in the superclass.
 */
package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.Edge2;
import app.table.Node2;
import app.diagram.editor.ConnectMode;
import app.diagram.SelectionModel2;
import app.diagram.DiagramGraph;
import app.diagram.InputMode;
import app.diagram.GraphView;
import app.diagram.InteractionTool;
import app.diagram.HitCollector;

import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.view.Bend;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.HitInfo;
import com.intellij.openapi.graph.view.MouseInputEditor;
import com.intellij.openapi.graph.view.MouseInputMode;
import com.intellij.openapi.graph.view.ViewMode;
import com.intellij.openapi.graph.view.hierarchy.HierarchyEditMode;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

/**
 * Bridges the wrapped edit mode to its public peer: overridden callbacks are forwarded to the peer,
 * while the underscore methods call the wrapped implementation directly.
 */
public class HierarchyEditModeImpl extends ConnectMode implements HierarchyEditMode.HierarchyEditModePeer, PeerWrapper {
  /**
   * Receives every overridden callback. It may be null after construction; each forwarding method
   * then reads GraphBase._currentPeer and stores it here, so later calls reuse that peer instead
   * of reading the shared static again.
   */
  private HierarchyEditMode peer;

  @Override
  public Object _getPeer() {
    // Returns the field as it stands, which is still null if the constructor got null and no
    // forwarding callback has run yet.
    return peer;
  }

  public HierarchyEditModeImpl(HierarchyEditMode peer) {
    // Stored without a null check; a null peer is resolved later, on the first forwarded callback.
    this.peer = peer;
  }

  public ViewMode _createHotSpotMode() {
    // Each create method pairs with a getter and setter over the same inherited tool. For example,
    // hot-spot pairs with createNodeTool, getNodeTool and setNodeTool. The result is wrapped as
    // ViewMode on every call, so the peer never handles the inherited InputMode type.
    return GraphBase.wrap(super.createNodeTool(), ViewMode.class);
  }

  public ViewMode _createCreateEdgeMode() {
    return GraphBase.wrap(super.createSelectTool(), ViewMode.class);
  }

  public ViewMode _createSelectionBoxMode() {
    return GraphBase.wrap(super.createMoveTool(), ViewMode.class);
  }

  public ViewMode _createMoveSelectionMode() {
    return GraphBase.wrap(super.createDragTool(), ViewMode.class);
  }

  public boolean _isCreateEdgeGesture(MouseEvent pressedEvent, MouseEvent currentEvent) {
    // Both events are passed unchanged; the inherited isPressOnNode decides the gesture, so
    // changing this method changes when edge creation starts.
    return super.isPressOnNode(pressedEvent, currentEvent);
  }

  public void _setGroupBorderWidth(int width) {
    // The group border width has no field of its own here; the setter and _getGroupBorderWidth
    // both go through the inherited tolerance value.
    super.setTolerance(width);
  }

  public int _getGroupBorderWidth() {
    return super.getTolerance();
  }

  public boolean _isCreateEdgeOnGroupNodeLabelEnabled() {
    // Read and written through the inherited snap flag, so _setCreateEdgeOnGroupNodeLabelEnabled
    // and this getter always refer to the same setting.
    return super.isSnapEnabled();
  }

  public void _setCreateEdgeOnGroupNodeLabelEnabled(boolean allow) {
    super.setSnapEnabled(allow);
  }

  public MouseInputMode _createMouseInputMode() {
    // Wrapped as MouseInputMode, not ViewMode, matching _getMouseInputMode, which also wraps the
    // inherited handler.
    return GraphBase.wrap(super.createHandler(), MouseInputMode.class);
  }

  public ViewMode _createMovePortMode() {
    return GraphBase.wrap(super.createDeleteTool(), ViewMode.class);
  }

  public ViewMode _createMoveViewPortMode() {
    return GraphBase.wrap(super.createContextTool(), ViewMode.class);
  }

  public ViewMode _createMoveLabelMode() {
    return GraphBase.wrap(super.createSideTool(), ViewMode.class);
  }

  public ViewMode _createPopupMode() {
    return GraphBase.wrap(super.createChildTool(), ViewMode.class);
  }

  public ViewMode _createEditNodeMode() {
    return GraphBase.wrap(super.createEditTool(), ViewMode.class);
  }

  public void _activate(boolean activate) {
    // Activation state sits in the superclass; _isActive reads back what this writes through
    // setActive.
    super.setActive(activate);
  }

  public void _assignNodeLabel(boolean allow) {
    super.setAutoLabel(allow);
  }

  public void _allowNodeCreation(boolean allow) {
    // Every _allowX setter writes one inherited flag, and the matching _doAllowX getter reads the
    // same flag. Node creation uses setSelectable and isSelectable; moving uses setPasteEnabled
    // and isPasteEnabled. When one side of a pair is changed, the other must change with it.
    super.setSelectable(allow);
  }

  public void _allowNodeEditing(boolean allow) {
    super.setEditable(allow);
  }

  public void _allowEdgeCreation(boolean allow) {
    super.setConnectable(allow);
  }

  public void _allowBendCreation(boolean allow) {
    super.setDraggable(allow);
  }

  public void _allowMoveSelection(boolean allow) {
    super.setRotatable(allow);
  }

  public void _allowMoveLabels(boolean allow) {
    super.setResizable(allow);
  }

  public void _allowMovePorts(boolean allow) {
    super.setDeletable(allow);
  }

  public void _allowMoving(boolean allow) {
    super.setPasteEnabled(allow);
  }

  public void _allowResizeNodes(boolean allow) {
    super.setAltEnabled(allow);
  }

  public void _allowMouseInput(boolean allow) {
    super.setHoverEnabled(allow);
  }

  public boolean _doAllowNodeCreation() {
    // Read side of the flag written by _allowNodeCreation; no value is cached here.
    return super.isSelectable();
  }

  public boolean _doAllowNodeEditing() {
    return super.isEditable();
  }

  public boolean _doAllowEdgeCreation() {
    return super.isConnectable();
  }

  public boolean _doAllowBendCreation() {
    return super.isDraggable();
  }

  public boolean _doAllowMoveLabels() {
    return super.isResizable();
  }

  public boolean _doAllowMovePorts() {
    return super.isDeletable();
  }

  public boolean _doAllowMouseInput() {
    return super.isHoverEnabled();
  }

  public boolean _doAllowMoveSelection() {
    return super.isRotatable();
  }

  public boolean _doAllowMoving() {
    return super.isPasteEnabled();
  }

  public boolean _doAllowResizeNodes() {
    return super.isAltEnabled();
  }

  public void _showNodeTips(boolean visible) {
    // Node and edge tip visibility each map to their own inherited flag pair, so the two settings
    // can differ.
    super.setShowNodeTips(visible);
  }

  public boolean _doShowNodeTips() {
    return super.isShowNodeTips();
  }

  public void _showEdgeTips(boolean visible) {
    super.setShowEdgeTips(visible);
  }

  public boolean _doShowEdgeTips() {
    return super.isShowEdgeTips();
  }

  public ViewMode _getEditNodeMode() {
    // The edit-node mode is read through getEditor and written through setEditor, and it is
    // wrapped on each call.
    return GraphBase.wrap(super.getEditor(), ViewMode.class);
  }

  /**
   * Each getter/setter pair converts between ViewMode and InputMode on every call. This class stores no
   * mode of its own; the superclass holds the state.
   */
  public void _setEditNodeMode(ViewMode editNodeMode) {
    super.setEditor(GraphBase.unwrap(editNodeMode, InputMode.class));
  }

  public ViewMode _getPopupMode() {
    // The popup mode lives in the inherited child tool; _setPopupMode writes the same slot.
    return GraphBase.wrap(super.getChildTool(), ViewMode.class);
  }

  public void _setPopupMode(ViewMode popupMode) {
    super.setChildTool(GraphBase.unwrap(popupMode, InputMode.class));
  }

  public ViewMode _getMoveSelectionMode() {
    return GraphBase.wrap(super.getDragTool(), ViewMode.class);
  }

  public void _setMoveSelectionMode(ViewMode moveSelectionMode) {
    super.setDragTool(GraphBase.unwrap(moveSelectionMode, InputMode.class));
  }

  public MouseInputMode _getMouseInputMode() {
    return GraphBase.wrap(super.getHandler(), MouseInputMode.class);
  }

  /**
   * The mouse input mode is unwrapped to InteractionTool rather than InputMode, unlike the other mode setters.
   */
  public void _setMouseInputMode(MouseInputMode mouseInputMode) {
    super.setHandler(GraphBase.unwrap(mouseInputMode, InteractionTool.class));
  }

  public ViewMode _getCreateEdgeMode() {
    return GraphBase.wrap(super.getSelectTool(), ViewMode.class);
  }

  public void _setCreateEdgeMode(ViewMode createEdgeMode) {
    super.setSelectTool(GraphBase.unwrap(createEdgeMode, InputMode.class));
  }

  public ViewMode _getSelectionBoxMode() {
    return GraphBase.wrap(super.getMoveTool(), ViewMode.class);
  }

  public void _setSelectionBoxMode(ViewMode selectionBoxMode) {
    super.setMoveTool(GraphBase.unwrap(selectionBoxMode, InputMode.class));
  }

  @Override
  public void mousePressedLeft(double x, double y) {
    if (peer == null) {
      // The peer is resolved when a callback runs, not at construction, so a peer placed in
      // GraphBase._currentPeer after this object was built is still found. The cast throws
      // ClassCastException if that peer is not a HierarchyEditMode.
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // The peer decides what happens next. For the inherited behaviour it must call
    // _mousePressedLeft; calling mousePressedLeft on this object would come straight back here.
    peer.mousePressedLeft(x, y);
  }

  public void _mousePressedLeft(double x, double y) {
    // The super call skips the override above, which is why the peer uses this method to reach the
    // default press handling.
    super.mousePressedLeft(x, y);
  }

  @Override
  public void mouseShiftPressedLeft(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseShiftPressedLeft(x, y);
  }

  public void _mouseShiftPressedLeft(double x, double y) {
    super.mouseShiftPressedLeft(x, y);
  }

  @Override
  public void mouseReleasedLeft(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseReleasedLeft(x, y);
  }

  public void _mouseReleasedLeft(double x, double y) {
    super.mouseReleasedLeft(x, y);
  }

  @Override
  public void mouseShiftReleasedLeft(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseShiftReleasedLeft(x, y);
  }

  public void _mouseShiftReleasedLeft(double x, double y) {
    super.mouseShiftReleasedLeft(x, y);
  }

  public void _nodeClicked(Graph2D graph, Node node, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    // The graph is unwrapped to DiagramGraph and the node to Node2. Coordinates, the modifier flag
    // and the double-click flag pass through unchanged to applyNodeOperation.
    super.applyNodeOperation(GraphBase.unwrap(graph, DiagramGraph.class), GraphBase.unwrap(node, Node2.class), shiftOrControl, x, y, doubleClick);
  }

  public void _bendClicked(Graph2D graph, Bend bend, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    // A bend is unwrapped to app.diagram.NodePoint, the inherited handle type, before
    // applyHandleOperation receives it.
    super.applyHandleOperation(GraphBase.unwrap(graph, DiagramGraph.class), GraphBase.unwrap(bend, app.diagram.NodePoint.class), shiftOrControl, x, y, doubleClick);
  }

  public void _edgeClicked(Graph2D graph, Edge edge, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    super.applyEdgeOperation(GraphBase.unwrap(graph, DiagramGraph.class), GraphBase.unwrap(edge, Edge2.class), shiftOrControl, x, y, doubleClick);
  }

  public void _paperClicked(Graph2D graph, double x, double y, boolean doubleClick) {
    // A click on empty paper has no element argument; only the unwrapped graph, position and
    // double-click flag reach finishRelease.
    super.finishRelease(GraphBase.unwrap(graph, DiagramGraph.class), x, y, doubleClick);
  }

  @Override
  public void mouseDraggedLeft(double dx, double dy) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // Drag callbacks carry dx and dy rather than absolute coordinates, and they are forwarded
    // unchanged.
    peer.mouseDraggedLeft(dx, dy);
  }

  public void _mouseDraggedLeft(double dx, double dy) {
    super.mouseDraggedLeft(dx, dy);
  }

  public Bend _createBend(Graph2D graph, Edge edge, double x, double y) {
    // The inherited pointAt receives unwrapped graph and edge, and whatever it returns is wrapped
    // as a public Bend.
    return GraphBase.wrap(super.pointAt(GraphBase.unwrap(graph, DiagramGraph.class), GraphBase.unwrap(edge, Edge2.class), x, y), Bend.class);
  }

  public Node _createNode(Graph2D graph, double x, double y) {
    // The object returned by findNodeAt is wrapped as a public Node for the peer.
    return GraphBase.wrap(super.findNodeAt(GraphBase.unwrap(graph, DiagramGraph.class), x, y), Node.class);
  }

  @Override
  public void mousePressedRight(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mousePressedRight(x, y);
  }

  public void _mousePressedRight(double x, double y) {
    super.mousePressedRight(x, y);
  }

  @Override
  public void mouseMoved(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseMoved(x, y);
  }

  public void _mouseMoved(double x, double y) {
    super.mouseMoved(x, y);
  }

  @Override
  public void mouseClicked(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseClicked(x, y);
  }

  public void _mouseClicked(double x, double y) {
    super.mouseClicked(x, y);
  }

  public boolean _startEditor(MouseInputEditor editor) {
    // The editor is unwrapped to SelectionModel2, and the boolean from dispatchInteraction is
    // returned as is.
    return super.dispatchInteraction(GraphBase.unwrap(editor, SelectionModel2.class));
  }

  /**
   * The peer only sees the public Node type, so the argument is wrapped before it is handed over.
   * _getNodeTip unwraps it again, so the inherited implementation still receives a Node2.
   */
  @Override
  public String getNodeTip(Node2 node) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    return peer.getNodeTip(GraphBase.wrap(node, Node.class));
  }

  public String _getNodeTip(Node node) {
    return super.getNodeTip(GraphBase.unwrap(node, Node2.class));
  }

  @Override
  public String getEdgeTip(Edge2 edge) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // Same round trip as node tips: the edge is wrapped to Edge for the peer, and _getEdgeTip
    // unwraps it back to Edge2 for the inherited lookup.
    return peer.getEdgeTip(GraphBase.wrap(edge, Edge.class));
  }

  public String _getEdgeTip(Edge edge) {
    return super.getEdgeTip(GraphBase.unwrap(edge, Edge2.class));
  }

  public void _nodeCreated(Node node) {
    // Node creation is reported to the superclass through onNodeSelected, with the node unwrapped
    // to Node2.
    super.onNodeSelected(GraphBase.unwrap(node, Node2.class));
  }

  public void _bendCreated(Graph2D graph, Edge edge, Bend bend, double x, double y) {
    // Graph, edge and bend are each unwrapped before onHandleChanged; the x and y passed in are
    // handed over unchanged.
    super.onHandleChanged(GraphBase.unwrap(graph, DiagramGraph.class), GraphBase.unwrap(edge, Edge2.class), GraphBase.unwrap(bend, app.diagram.NodePoint.class), x, y);
  }

  /**
   * This single-argument overload maps to onNodeDeselected, the six-argument _nodeClicked to
   * applyNodeOperation. They are separate inherited methods and do not call each other.
   */
  public void _nodeClicked(Node node) {
    super.onNodeDeselected(GraphBase.unwrap(node, Node2.class));
  }

  public ViewMode _getMoveViewPortMode() {
    return GraphBase.wrap(super.getContextTool(), ViewMode.class);
  }

  public ViewMode _getMoveLabelMode() {
    return GraphBase.wrap(super.getSideTool(), ViewMode.class);
  }

  public void _setMoveViewPortMode(ViewMode moveViewPortMode) {
    super.setContextTool(GraphBase.unwrap(moveViewPortMode, InputMode.class));
  }

  public void _setMoveLabelMode(ViewMode moveLabelMode) {
    super.setSideTool(GraphBase.unwrap(moveLabelMode, InputMode.class));
  }

  public ViewMode _getMovePortMode() {
    return GraphBase.wrap(super.getDeleteTool(), ViewMode.class);
  }

  public void _setMovePortMode(ViewMode movePortMode) {
    super.setDeleteTool(GraphBase.unwrap(movePortMode, InputMode.class));
  }

  public ViewMode _getHotSpotMode() {
    return GraphBase.wrap(super.getNodeTool(), ViewMode.class);
  }

  public void _setHotSpotMode(ViewMode hotSpotMode) {
    super.setNodeTool(GraphBase.unwrap(hotSpotMode, InputMode.class));
  }

  public boolean _isEditNodeGesture(Node node, MouseEvent pressedEvent, MouseEvent lastEvent, MouseEvent currentEvent) {
    // Only the node is unwrapped. The pressed, last and current events reach isDoubleClick in the
    // order received, so swapping arguments here changes what counts as an edit gesture.
    return super.isDoubleClick(GraphBase.unwrap(node, Node2.class), pressedEvent, lastEvent, currentEvent);
  }

  public Cursor _getDefaultCursor() {
    // The default cursor is the inherited cursor; _setDefaultCursor writes the same value.
    return super.getCursor();
  }

  public void _setDefaultCursor(Cursor c) {
    super.setCursor(c);
  }

  @Override
  public boolean editNode(Node2 node, EventObject trigger) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // The trigger event is passed unchanged, and only the node is wrapped. The peer's boolean is
    // returned, and _editNode unwraps the node again for the inherited editNode.
    return peer.editNode(GraphBase.wrap(node, Node.class), trigger);
  }

  public boolean _editNode(Node node, EventObject trigger) {
    return super.editNode(GraphBase.unwrap(node, Node2.class), trigger);
  }

  public void _addPropertyChangeListener(PropertyChangeListener listener) {
    // Listener registration is left to the superclass; this class keeps no listener list of its
    // own.
    super.addPropertyChangeListener(listener);
  }

  public void _addPropertyChangeListener(String property, PropertyChangeListener listener) {
    super.addPropertyChangeListener(property, listener);
  }

  public void _removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
  }

  public void _removePropertyChangeListener(String property, PropertyChangeListener listener) {
    super.removePropertyChangeListener(property, listener);
  }

  public void _firePropertyChange(String property, Object oldValue, Object newValue) {
    super.firePropertyChange(property, oldValue, newValue);
  }

  /**
   * The boolean and int overloads pass primitives straight to the matching inherited
   * overloads. If those calls went through the Object variant instead, the values would be boxed
   * and a different inherited method would be reached.
   */
  public void _firePropertyChange(String property, boolean oldValue, boolean newValue) {
    super.firePropertyChange(property, oldValue, newValue);
  }

  public void _firePropertyChange(String property, int oldValue, int newValue) {
    super.firePropertyChange(property, oldValue, newValue);
  }

  public boolean _isEditing() {
    return super.isEditing();
  }

  public void _setEditing(boolean editing) {
    super.setEditing(editing);
  }

  public void _cancelEditing() {
    super.cancelEditing();
  }

  public void _setActiveView(Graph2DView view) {
    // Setting the active view installs the unwrapped GraphView on the superclass rather than
    // storing it here.
    super.install(GraphBase.unwrap(view, GraphView.class));
  }

  public boolean _isActive() {
    return super.isActive();
  }

  public void _setGridMode(boolean enabled) {
    super.setGridMode(enabled);
  }

  public boolean _isGridMode() {
    return super.isGridMode();
  }

  public void _setGrabFocusEnabled(boolean enabled) {
    super.setGrabFocusEnabled(enabled);
  }

  public boolean _isGrabFocusEnabled() {
    return super.isGrabFocusEnabled();
  }

  /**
   * The four-event overload also passes the older event through to the superclass. Both overloads
   * unwrap the mode to InputMode in the same way.
   */
  public void _setChild(ViewMode mode, MouseEvent pressedEvent, MouseEvent event) {
    // This overload has no older event, so null fills the last firePopup parameter; callers that
    // have an older event should use the four-argument form.
    super.firePopup(GraphBase.unwrap(mode, InputMode.class), pressedEvent, event, null);
  }

  public void _setChild(ViewMode mode, MouseEvent pressedEvent, MouseEvent event, MouseEvent oldEvent) {
    super.firePopup(GraphBase.unwrap(mode, InputMode.class), pressedEvent, event, oldEvent);
  }

  public void _init() {
    // Delegates straight to the inherited init; no peer resolution happens here.
    super.init();
  }

  public void _reactivateParent() {
    super.reactivateParent();
  }

  public void _setParent(ViewMode parent) {
    // The parent mode is unwrapped to InputMode, the same target type used by the other mode
    // setters.
    super.setParent(GraphBase.unwrap(parent, InputMode.class));
  }

  @Override
  public void mousePressed(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // The raw MouseEvent is forwarded without coordinate conversion. These overloads are separate
    // from the double-coordinate callbacks, and each has its own underscore counterpart.
    peer.mousePressed(event);
  }

  public void _mousePressed(MouseEvent event) {
    super.mousePressed(event);
  }

  @Override
  public void mouseReleased(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseReleased(event);
  }

  public void _mouseReleased(MouseEvent event) {
    super.mouseReleased(event);
  }

  @Override
  public void mouseClicked(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseClicked(event);
  }

  public void _mouseClicked(MouseEvent event) {
    super.mouseClicked(event);
  }

  @Override
  public void mouseDragged(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseDragged(event);
  }

  public void _mouseDragged(MouseEvent event) {
    super.mouseDragged(event);
  }

  @Override
  public void mouseMoved(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseMoved(event);
  }

  public void _mouseMoved(MouseEvent event) {
    super.mouseMoved(event);
  }

  @Override
  public void mouseEntered(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseEntered(event);
  }

  public void _mouseEntered(MouseEvent event) {
    super.mouseEntered(event);
  }

  @Override
  public void mouseExited(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseExited(event);
  }

  public void _mouseExited(MouseEvent event) {
    super.mouseExited(event);
  }

  public double _getGridX(double x) {
    // Grid snapping is done by the inherited snapX and snapY; both take and return doubles, with
    // no conversion here.
    return super.snapX(x);
  }

  public double _getGridY(double y) {
    return super.snapY(y);
  }

  public Graph2D _getGraph2D() {
    return GraphBase.wrap(super.getGraph(), Graph2D.class);
  }

  public double _translateX(int x) {
    // Converts an int view position to a double world coordinate through toWorldX;
    // _getHitInfo(MouseEvent) relies on the same conversion.
    return super.toWorldX(x);
  }

  public double _translateY(int y) {
    return super.toWorldY(y);
  }

  public void _setName(String name) {
    super.setName(name);
  }

  public String _getName() {
    return super.getName();
  }

  public HitInfo _getHitInfo(MouseEvent event) {
    // The event's pixel position is converted to world coordinates before pick. For an event at
    // (100, 40), pick receives toWorldX(100) and toWorldY(40). The double overload below passes
    // its arguments straight to pick, so it expects world coordinates.
    return GraphBase.wrap(super.pick(super.toWorldX(event.getX()), super.toWorldY(event.getY())), HitInfo.class);
  }

  public HitInfo _getHitInfo(double x, double y) {
    return GraphBase.wrap(super.pick(x, y), HitInfo.class);
  }

  public HitInfo _getLastHitInfo() {
    // Wraps the value the superclass stored, including one set through _setLastHitInfo.
    return GraphBase.wrap(super.getLastHitInfo(), HitInfo.class);
  }

  /**
   * The public HitInfo is unwrapped to HitCollector before the superclass stores it. _getLastHitInfo wraps
   * the stored value again.
   */
  public void _setLastHitInfo(HitInfo info) {
    super.setLastHitInfo(GraphBase.unwrap(info, HitCollector.class));
  }

  @Override
  public void mouseShiftPressedRight(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // Right and middle button callbacks, plain and shifted, follow the same pattern: resolve the
    // peer if needed, then forward the coordinates unchanged.
    peer.mouseShiftPressedRight(x, y);
  }

  public void _mouseShiftPressedRight(double x, double y) {
    super.mouseShiftPressedRight(x, y);
  }

  @Override
  public void mouseShiftPressedMiddle(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseShiftPressedMiddle(x, y);
  }

  public void _mouseShiftPressedMiddle(double x, double y) {
    super.mouseShiftPressedMiddle(x, y);
  }

  @Override
  public void mousePressedMiddle(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mousePressedMiddle(x, y);
  }

  public void _mousePressedMiddle(double x, double y) {
    super.mousePressedMiddle(x, y);
  }

  @Override
  public void mouseReleased(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // This coordinate-based release is a separate callback from mouseReleased(MouseEvent); both
    // are forwarded, and each has its own underscore method.
    peer.mouseReleased(x, y);
  }

  public void _mouseReleased(double x, double y) {
    super.mouseReleased(x, y);
  }

  @Override
  public void mouseShiftReleasedRight(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseShiftReleasedRight(x, y);
  }

  public void _mouseShiftReleasedRight(double x, double y) {
    super.mouseShiftReleasedRight(x, y);
  }

  @Override
  public void mouseReleasedMiddle(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseReleasedMiddle(x, y);
  }

  public void _mouseReleasedMiddle(double x, double y) {
    super.mouseReleasedMiddle(x, y);
  }

  @Override
  public void mouseShiftReleasedMiddle(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseShiftReleasedMiddle(x, y);
  }

  public void _mouseShiftReleasedMiddle(double x, double y) {
    super.mouseShiftReleasedMiddle(x, y);
  }

  @Override
  public void mouseReleasedRight(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseReleasedRight(x, y);
  }

  public void _mouseReleasedRight(double x, double y) {
    super.mouseReleasedRight(x, y);
  }

  @Override
  public void mouseDraggedMiddle(double dx, double dy) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseDraggedMiddle(dx, dy);
  }

  public void _mouseDraggedMiddle(double dx, double dy) {
    super.mouseDraggedMiddle(dx, dy);
  }

  @Override
  public void mouseDraggedRight(double dx, double dy) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseDraggedRight(dx, dy);
  }

  public void _mouseDraggedRight(double dx, double dy) {
    super.mouseDraggedRight(dx, dy);
  }

  public boolean _isModifierPressed(MouseEvent event) {
    // The modifier mask is held by the superclass. This check and the mask getter and setter all
    // delegate to it, so a mask set here is the one later read back.
    return super.isModifierPressed(event);
  }

  public int _getModifierMask() {
    return super.getModifierMask();
  }

  public void _setModifierMask(int m) {
    super.setModifierMask(m);
  }
}
