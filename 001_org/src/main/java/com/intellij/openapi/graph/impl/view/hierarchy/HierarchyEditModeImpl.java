package com.intellij.openapi.graph.impl.view.hierarchy;

import app.table.d;
import app.table.e;
import app.diagram.editor.q;
import app.diagram.dc;
import app.diagram.f;
import app.diagram.fd;
import app.diagram.ge;
import app.diagram.qd;
import app.diagram.wb;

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
public class HierarchyEditModeImpl extends q implements HierarchyEditMode.HierarchyEditModePeer, PeerWrapper {
  /**
   * This field is not final. It holds whatever the constructor received, which may be null. The
   * first forwarding callback that finds it null fills it from GraphBase._currentPeer.
   */
  private HierarchyEditMode peer;

  /**
   * Returns the peer as currently stored. It is null until the constructor argument or a
   * forwarding callback has set it.
   */
  @Override
  public Object _getPeer() {
    return peer;
  }

  public HierarchyEditModeImpl(HierarchyEditMode peer) {
    this.peer = peer;
  }

  /**
   * super.p() with no arguments is a different inherited method from p(boolean), which
   * _allowResizeNodes calls. Likewise t() in _createMoveLabelMode is not t(boolean) in
   * _setCreateEdgeOnGroupNodeLabelEnabled. Keep the argument lists exactly as they are.
   */
  public ViewMode _createHotSpotMode() {
    return (ViewMode)GraphBase.wrap(super.p(), ViewMode.class);
  }

  public ViewMode _createCreateEdgeMode() {
    return (ViewMode)GraphBase.wrap(super.v(), ViewMode.class);
  }

  public ViewMode _createSelectionBoxMode() {
    return (ViewMode)GraphBase.wrap(super.w(), ViewMode.class);
  }

  public ViewMode _createMoveSelectionMode() {
    return (ViewMode)GraphBase.wrap(super.u(), ViewMode.class);
  }

  public boolean _isCreateEdgeGesture(MouseEvent pressedEvent, MouseEvent currentEvent) {
    return super.a(pressedEvent, currentEvent);
  }

  /**
   * super.d is overloaded, and the argument type alone picks the target. d(int) is used here,
   * d(boolean) in _setGrabFocusEnabled, and d() in _isGridMode. A change to a parameter type here
   * can rebind the call without any compile error.
   */
  public void _setGroupBorderWidth(int width) {
    super.d(width);
  }

  public int _getGroupBorderWidth() {
    return super.Y();
  }

  public boolean _isCreateEdgeOnGroupNodeLabelEnabled() {
    return super.Z();
  }

  public void _setCreateEdgeOnGroupNodeLabelEnabled(boolean allow) {
    super.t(allow);
  }

  public MouseInputMode _createMouseInputMode() {
    return (MouseInputMode)GraphBase.wrap(super.q(), MouseInputMode.class);
  }

  public ViewMode _createMovePortMode() {
    return (ViewMode)GraphBase.wrap(super.r(), ViewMode.class);
  }

  public ViewMode _createMoveViewPortMode() {
    return (ViewMode)GraphBase.wrap(super.s(), ViewMode.class);
  }

  public ViewMode _createMoveLabelMode() {
    return (ViewMode)GraphBase.wrap(super.t(), ViewMode.class);
  }

  public ViewMode _createPopupMode() {
    return (ViewMode)GraphBase.wrap(super.x(), ViewMode.class);
  }

  public ViewMode _createEditNodeMode() {
    return (ViewMode)GraphBase.wrap(super.y(), ViewMode.class);
  }

  public void _activate(boolean activate) {
    super.b(activate);
  }

  public void _assignNodeLabel(boolean allow) {
    super.g(allow);
  }

  public void _allowNodeCreation(boolean allow) {
    super.h(allow);
  }

  public void _allowNodeEditing(boolean allow) {
    super.i(allow);
  }

  public void _allowEdgeCreation(boolean allow) {
    super.j(allow);
  }

  public void _allowBendCreation(boolean allow) {
    super.k(allow);
  }

  public void _allowMoveSelection(boolean allow) {
    super.l(allow);
  }

  public void _allowMoveLabels(boolean allow) {
    super.m(allow);
  }

  public void _allowMovePorts(boolean allow) {
    super.n(allow);
  }

  public void _allowMoving(boolean allow) {
    super.o(allow);
  }

  public void _allowResizeNodes(boolean allow) {
    super.p(allow);
  }

  public void _allowMouseInput(boolean allow) {
    super.q(allow);
  }

  public boolean _doAllowNodeCreation() {
    return super.z();
  }

  public boolean _doAllowNodeEditing() {
    return super.A();
  }

  public boolean _doAllowEdgeCreation() {
    return super.B();
  }

  public boolean _doAllowBendCreation() {
    return super.C();
  }

  public boolean _doAllowMoveLabels() {
    return super.D();
  }

  public boolean _doAllowMovePorts() {
    return super.F();
  }

  public boolean _doAllowMouseInput() {
    return super.G();
  }

  public boolean _doAllowMoveSelection() {
    return super.H();
  }

  public boolean _doAllowMoving() {
    return super.I();
  }

  public boolean _doAllowResizeNodes() {
    return super.J();
  }

  public void _showNodeTips(boolean visible) {
    super.r(visible);
  }

  public boolean _doShowNodeTips() {
    return super.K();
  }

  public void _showEdgeTips(boolean visible) {
    super.s(visible);
  }

  public boolean _doShowEdgeTips() {
    return super.L();
  }

  public ViewMode _getEditNodeMode() {
    return (ViewMode)GraphBase.wrap(super.M(), ViewMode.class);
  }

  /**
   * Each getter/setter pair converts between ViewMode and fd on every call. This class stores no
   * mode of its own; the superclass holds the state.
   */
  public void _setEditNodeMode(ViewMode editNodeMode) {
    super.b((fd)GraphBase.unwrap(editNodeMode, fd.class));
  }

  public ViewMode _getPopupMode() {
    return (ViewMode)GraphBase.wrap(super.O(), ViewMode.class);
  }

  public void _setPopupMode(ViewMode popupMode) {
    super.c((fd)GraphBase.unwrap(popupMode, fd.class));
  }

  public ViewMode _getMoveSelectionMode() {
    return (ViewMode)GraphBase.wrap(super.P(), ViewMode.class);
  }

  public void _setMoveSelectionMode(ViewMode moveSelectionMode) {
    super.d((fd)GraphBase.unwrap(moveSelectionMode, fd.class));
  }

  public MouseInputMode _getMouseInputMode() {
    return (MouseInputMode)GraphBase.wrap(super.Q(), MouseInputMode.class);
  }

  /**
   * The mouse input mode is unwrapped to qd rather than fd, unlike the other mode setters.
   */
  public void _setMouseInputMode(MouseInputMode mouseInputMode) {
    super.a((qd)GraphBase.unwrap(mouseInputMode, qd.class));
  }

  public ViewMode _getCreateEdgeMode() {
    return (ViewMode)GraphBase.wrap(super.R(), ViewMode.class);
  }

  public void _setCreateEdgeMode(ViewMode createEdgeMode) {
    super.e((fd)GraphBase.unwrap(createEdgeMode, fd.class));
  }

  public ViewMode _getSelectionBoxMode() {
    return (ViewMode)GraphBase.wrap(super.S(), ViewMode.class);
  }

  public void _setSelectionBoxMode(ViewMode selectionBoxMode) {
    super.f((fd)GraphBase.unwrap(selectionBoxMode, fd.class));
  }

  @Override
  public void mousePressedLeft(double x, double y) {
    // If this callback runs before the constructor body has stored the peer, for instance when the
    // superclass constructor invokes it, the field is still null. The peer is then taken from
    // GraphBase._currentPeer and kept for later calls. Every forwarding override below repeats
    // this lazy lookup, so a change to how the peer is found must be made in all of them.
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    // Forwarding goes only to the peer. A peer that wants the default behaviour has to call
    // _mousePressedLeft, not mousePressedLeft. Otherwise the call comes back to this override and
    // recurses without end. The same holds for every overridden callback and its underscore
    // partner.
    peer.mousePressedLeft(x, y);
  }

  /**
   * Calls the inherited handler directly and never touches the peer. Each underscore method that
   * has a matching override follows this pattern, and it is the only way back into the superclass
   * logic from the peer side.
   */
  public void _mousePressedLeft(double x, double y) {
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
    super.a((f)GraphBase.unwrap(graph, f.class), (e)GraphBase.unwrap(node, e.class), shiftOrControl, x, y, doubleClick);
  }

  public void _bendClicked(Graph2D graph, Bend bend, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    // The bend type is written fully qualified because the simple name q already refers to the
    // imported superclass.
    super.a((f)GraphBase.unwrap(graph, f.class), (a.j.q)GraphBase.unwrap(bend, a.j.q.class), shiftOrControl, x, y, doubleClick);
  }

  public void _edgeClicked(Graph2D graph, Edge edge, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    super.a((f)GraphBase.unwrap(graph, f.class), (d)GraphBase.unwrap(edge, d.class), shiftOrControl, x, y, doubleClick);
  }

  public void _paperClicked(Graph2D graph, double x, double y, boolean doubleClick) {
    super.a((f)GraphBase.unwrap(graph, f.class), x, y, doubleClick);
  }

  @Override
  public void mouseDraggedLeft(double dx, double dy) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    peer.mouseDraggedLeft(dx, dy);
  }

  public void _mouseDraggedLeft(double dx, double dy) {
    super.mouseDraggedLeft(dx, dy);
  }

  /**
   * Creation goes through the inherited factory, and the result is wrapped so callers only see the
   * public Bend type.
   */
  public Bend _createBend(Graph2D graph, Edge edge, double x, double y) {
    return (Bend)GraphBase.wrap(super.a((f)GraphBase.unwrap(graph, f.class), (d)GraphBase.unwrap(edge, d.class), x, y), Bend.class);
  }

  public Node _createNode(Graph2D graph, double x, double y) {
    return (Node)GraphBase.wrap(super.a((f)GraphBase.unwrap(graph, f.class), x, y), Node.class);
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
    return super.a((dc)GraphBase.unwrap(editor, dc.class));
  }

  /**
   * The peer only sees the public Node type, so the argument is wrapped before it is handed over.
   * _getNodeTip unwraps it again, so the inherited implementation still receives an e.
   */
  @Override
  public String getNodeTip(e node) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    return peer.getNodeTip((Node)GraphBase.wrap(node, Node.class));
  }

  public String _getNodeTip(Node node) {
    return super.getNodeTip((e)GraphBase.unwrap(node, e.class));
  }

  @Override
  public String getEdgeTip(d edge) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    return peer.getEdgeTip((Edge)GraphBase.wrap(edge, Edge.class));
  }

  public String _getEdgeTip(Edge edge) {
    return super.getEdgeTip((d)GraphBase.unwrap(edge, d.class));
  }

  public void _nodeCreated(Node node) {
    super.a((e)GraphBase.unwrap(node, e.class));
  }

  /**
   * This is a notification for a bend that already exists. Graph, edge and bend are all unwrapped
   * before the inherited call, so none of them is created here.
   */
  public void _bendCreated(Graph2D graph, Edge edge, Bend bend, double x, double y) {
    super.a((f)GraphBase.unwrap(graph, f.class), (d)GraphBase.unwrap(edge, d.class), (a.j.q)GraphBase.unwrap(bend, a.j.q.class), x, y);
  }

  /**
   * This single-argument overload maps to super.b. The six-argument _nodeClicked maps to super.a.
   * They are separate inherited methods and do not call each other.
   */
  public void _nodeClicked(Node node) {
    super.b((e)GraphBase.unwrap(node, e.class));
  }

  public ViewMode _getMoveViewPortMode() {
    return (ViewMode)GraphBase.wrap(super.T(), ViewMode.class);
  }

  public ViewMode _getMoveLabelMode() {
    return (ViewMode)GraphBase.wrap(super.U(), ViewMode.class);
  }

  public void _setMoveViewPortMode(ViewMode moveViewPortMode) {
    super.g((fd)GraphBase.unwrap(moveViewPortMode, fd.class));
  }

  public void _setMoveLabelMode(ViewMode moveLabelMode) {
    super.h((fd)GraphBase.unwrap(moveLabelMode, fd.class));
  }

  public ViewMode _getMovePortMode() {
    return (ViewMode)GraphBase.wrap(super.V(), ViewMode.class);
  }

  public void _setMovePortMode(ViewMode movePortMode) {
    super.i((fd)GraphBase.unwrap(movePortMode, fd.class));
  }

  public ViewMode _getHotSpotMode() {
    return (ViewMode)GraphBase.wrap(super.W(), ViewMode.class);
  }

  public void _setHotSpotMode(ViewMode hotSpotMode) {
    super.j((fd)GraphBase.unwrap(hotSpotMode, fd.class));
  }

  public boolean _isEditNodeGesture(Node node, MouseEvent pressedEvent, MouseEvent lastEvent, MouseEvent currentEvent) {
    return super.a((e)GraphBase.unwrap(node, e.class), pressedEvent, lastEvent, currentEvent);
  }

  public Cursor _getDefaultCursor() {
    return super.X();
  }

  public void _setDefaultCursor(Cursor c) {
    super.a(c);
  }

  /**
   * The node is wrapped for the peer just as in getNodeTip. The trigger event is passed through
   * unchanged. The peer's boolean result is returned as this method's result.
   */
  @Override
  public boolean editNode(e node, EventObject trigger) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
    return peer.editNode((Node)GraphBase.wrap(node, Node.class), trigger);
  }

  public boolean _editNode(Node node, EventObject trigger) {
    return super.editNode((e)GraphBase.unwrap(node, e.class), trigger);
  }

  public void _addPropertyChangeListener(PropertyChangeListener listener) {
    super.a(listener);
  }

  public void _addPropertyChangeListener(String property, PropertyChangeListener listener) {
    super.a(property, listener);
  }

  public void _removePropertyChangeListener(PropertyChangeListener listener) {
    super.b(listener);
  }

  public void _removePropertyChangeListener(String property, PropertyChangeListener listener) {
    super.b(property, listener);
  }

  public void _firePropertyChange(String property, Object oldValue, Object newValue) {
    super.a(property, oldValue, newValue);
  }

  /**
   * The boolean and int overloads pass primitives straight to the matching inherited a(...)
   * overloads. If those calls went through the Object variant instead, the values would be boxed
   * and a different inherited method would be reached.
   */
  public void _firePropertyChange(String property, boolean oldValue, boolean newValue) {
    super.a(property, oldValue, newValue);
  }

  public void _firePropertyChange(String property, int oldValue, int newValue) {
    super.a(property, oldValue, newValue);
  }

  public boolean _isEditing() {
    return super.a();
  }

  public void _setEditing(boolean editing) {
    super.a(editing);
  }

  public void _cancelEditing() {
    super.b();
  }

  public void _setActiveView(Graph2DView view) {
    super.a((ge)GraphBase.unwrap(view, ge.class));
  }

  public boolean _isActive() {
    return super.c();
  }

  public void _setGridMode(boolean enabled) {
    super.c(enabled);
  }

  public boolean _isGridMode() {
    return super.d();
  }

  public void _setGrabFocusEnabled(boolean b) {
    super.d(b);
  }

  public boolean _isGrabFocusEnabled() {
    return super.e();
  }

  /**
   * The four-event overload also passes the older event through to the superclass. Both overloads
   * unwrap the mode to fd in the same way.
   */
  public void _setChild(ViewMode mode, MouseEvent pressedEvent, MouseEvent event) {
    super.a((fd)GraphBase.unwrap(mode, fd.class), pressedEvent, event);
  }

  public void _setChild(ViewMode mode, MouseEvent pressedEvent, MouseEvent event, MouseEvent oldEvent) {
    super.a((fd)GraphBase.unwrap(mode, fd.class), pressedEvent, event, oldEvent);
  }

  public void _init() {
    super.f();
  }

  public void _reactivateParent() {
    super.g();
  }

  public void _setParent(ViewMode parent) {
    super.a((fd)GraphBase.unwrap(parent, fd.class));
  }

  @Override
  public void mousePressed(MouseEvent event) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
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
    return super.a(x);
  }

  public double _getGridY(double y) {
    return super.b(y);
  }

  public Graph2D _getGraph2D() {
    return (Graph2D)GraphBase.wrap(super.i(), Graph2D.class);
  }

  /**
   * _translateX(int) and _getGridX(double) both call super.a. Only the declared parameter type
   * decides which inherited overload runs. If the int here became a double, this method would
   * silently call the same overload as _getGridX. The same split applies to _translateY and
   * _getGridY with super.b.
   */
  public double _translateX(int x) {
    return super.a(x);
  }

  public double _translateY(int y) {
    return super.b(y);
  }

  public void _setName(String name) {
    super.a(name);
  }

  public String _getName() {
    return super.j();
  }

  public HitInfo _getHitInfo(MouseEvent event) {
    return (HitInfo)GraphBase.wrap(super.a(event), HitInfo.class);
  }

  public HitInfo _getHitInfo(double x, double y) {
    return (HitInfo)GraphBase.wrap(super.a(x, y), HitInfo.class);
  }

  public HitInfo _getLastHitInfo() {
    return (HitInfo)GraphBase.wrap(super.k(), HitInfo.class);
  }

  /**
   * The public HitInfo is unwrapped to wb before the superclass stores it. _getLastHitInfo wraps
   * the stored value again.
   */
  public void _setLastHitInfo(HitInfo info) {
    super.a((wb)GraphBase.unwrap(info, wb.class));
  }

  @Override
  public void mouseShiftPressedRight(double x, double y) {
    if (peer == null) {
      peer = (HierarchyEditMode)GraphBase._currentPeer;
    }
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

  /**
   * The check is delegated to the superclass. _getModifierMask and _setModifierMask read and
   * replace the mask it uses.
   */
  public boolean _isModifierPressed(MouseEvent event) {
    return super.b(event);
  }

  public int _getModifierMask() {
    return super.m();
  }

  public void _setModifierMask(int m) {
    super.c(m);
  }
}
