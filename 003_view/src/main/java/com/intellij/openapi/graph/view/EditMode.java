/*
 * Forwarding wrapper around an EditModePeer. Each public method passes its arguments unchanged to
 * the peer method of the same name with a leading underscore, and returns that method's result.
 * All behaviour and state, including the allow flags and the installed child modes, therefore live
 * in the peer. The constructor and _setPeer keep the typed field and the peer given to ViewMode
 * the same object. The members form groups: factories for child modes, gesture tests, click and
 * creation callbacks, allow/doAllow flag pairs, tip switches, and get/set pairs for child modes
 * and the default cursor. Only the non-final ones are open to subclasses.
 */
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Edge;
import com.intellij.openapi.graph.base.Node;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * The mode for editing a graph: it decides per gesture which child mode (hot spot, edge creation,
 * selection box, moving ...) takes over, and what the user may change. Every call goes to an
 * EditModePeer.
 */
public class EditMode extends ViewMode {
  /**
   * Same object as the peer held by ViewMode, typed as EditModePeer so the forwarding methods need
   * no cast.
   */
  private EditModePeer _peer;

  /**
   * Hands the peer to ViewMode as well; a null peer would make every forwarding call here throw
   * NullPointerException.
   */
  protected EditMode(EditModePeer peer) {
    super(peer);
    _peer = peer;
  }

  /**
   * ViewMode is updated first, then the cast runs. A peer that is not an EditModePeer throws
   * ClassCastException at the cast, after the superclass call has already run.
   */
  public void _setPeer(Object peer) {
    super._setPeer(peer);
    _peer = (EditModePeer) peer;
  }

  /**
   * Each create method returns a child mode built by the peer. The get/set pairs further down read
   * and replace the modes the peer holds.
   */
  public ViewMode createHotSpotMode() {
    return _peer._createHotSpotMode();
  }

  public ViewMode createCreateEdgeMode() {
    return _peer._createCreateEdgeMode();
  }

  public ViewMode createSelectionBoxMode() {
    return _peer._createSelectionBoxMode();
  }

  public ViewMode createMoveSelectionMode() {
    return _peer._createMoveSelectionMode();
  }

  public ViewMode createMovePortMode() {
    return _peer._createMovePortMode();
  }

  public ViewMode createMoveViewPortMode() {
    return _peer._createMoveViewPortMode();
  }

  public ViewMode createMoveLabelMode() {
    return _peer._createMoveLabelMode();
  }

  public ViewMode createPopupMode() {
    return _peer._createPopupMode();
  }

  public ViewMode createEditNodeMode() {
    return _peer._createEditNodeMode();
  }

  /**
   * Typed as MouseInputMode rather than ViewMode, as are getMouseInputMode and setMouseInputMode.
   */
  public MouseInputMode createMouseInputMode() {
    return _peer._createMouseInputMode();
  }

  /**
   * The peer gets the press event and the current event and answers whether they form an
   * edge-creation gesture; the answer is returned as is.
   */
  public boolean isCreateEdgeGesture(MouseEvent pressedEvent, MouseEvent currentEvent) {
    return _peer._isCreateEdgeGesture(pressedEvent, currentEvent);
  }

  /**
   * Like isCreateEdgeGesture, but also passes the node and an earlier event, lastEvent.
   */
  public boolean isEditNodeGesture(Node node, MouseEvent pressedEvent, MouseEvent lastEvent, MouseEvent currentEvent) {
    return _peer._isEditNodeGesture(node, pressedEvent, lastEvent, currentEvent);
  }

  /**
   * The two nodeClicked overloads reach different peer methods, so overriding one here leaves
   * calls to the other unchanged.
   */
  public void nodeClicked(Graph2D graph, Node node, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    _peer._nodeClicked(graph, node, shiftOrControl, x, y, doubleClick);
  }

  public void nodeClicked(Node node) {
    _peer._nodeClicked(node);
  }

  /**
   * Same arguments as the long nodeClicked, but for a bend: graph, modifier flag, click
   * coordinates and double-click flag.
   */
  public void bendClicked(Graph2D graph, Bend bend, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    _peer._bendClicked(graph, bend, shiftOrControl, x, y, doubleClick);
  }

  public void edgeClicked(Graph2D graph, Edge edge, boolean shiftOrControl, double x, double y, boolean doubleClick) {
    _peer._edgeClicked(graph, edge, shiftOrControl, x, y, doubleClick);
  }

  /**
   * Paper clicks carry no item and no modifier flag, only the position and the double-click flag.
   */
  public void paperClicked(Graph2D graph, double x, double y, boolean doubleClick) {
    _peer._paperClicked(graph, x, y, doubleClick);
  }

  /**
   * Returns whatever node the peer makes at (x, y). nodeCreated below is a separate call that this
   * method does not make itself.
   */
  public Node createNode(Graph2D graph, double x, double y) {
    return _peer._createNode(graph, x, y);
  }

  public void nodeCreated(Node node) {
    _peer._nodeCreated(node);
  }

  /**
   * Same split as for nodes: createBend returns the bend, and bendCreated is a separate callback
   * not invoked here.
   */
  public Bend createBend(Graph2D graph, Edge edge, double x, double y) {
    return _peer._createBend(graph, edge, x, y);
  }

  public void bendCreated(Graph2D graph, Edge edge, Bend bend, double x, double y) {
    _peer._bendCreated(graph, edge, bend, x, y);
  }

  public boolean startEditor(MouseInputEditor editor) {
    return _peer._startEditor(editor);
  }

  /**
   * Passes the node and the triggering event, and returns the peer's boolean unchanged.
   */
  public boolean editNode(Node node, EventObject trigger) {
    return _peer._editNode(node, trigger);
  }

  /**
   * Tip texts come from the peer for each node or edge; showNodeTips and showEdgeTips are separate
   * switches further down.
   */
  public String getNodeTip(Node node) {
    return _peer._getNodeTip(node);
  }

  public String getEdgeTip(Edge edge) {
    return _peer._getEdgeTip(edge);
  }

  /**
   * Every method from here to the end of the class is final, so subclasses cannot intercept these
   * settings. This setter has no matching getter, unlike the allow flags.
   */
  public final void assignNodeLabel(boolean allow) {
    _peer._assignNodeLabel(allow);
  }

  /**
   * Each allowX writes its flag into the peer, and the matching doAllowX reads it back from there.
   * Because this class keeps no copy, a doAllowX call always gives the peer's current value.
   */
  public final void allowNodeCreation(boolean allow) {
    _peer._allowNodeCreation(allow);
  }

  public final boolean doAllowNodeCreation() {
    return _peer._doAllowNodeCreation();
  }

  public final void allowNodeEditing(boolean allow) {
    _peer._allowNodeEditing(allow);
  }

  public final boolean doAllowNodeEditing() {
    return _peer._doAllowNodeEditing();
  }

  public final void allowEdgeCreation(boolean allow) {
    _peer._allowEdgeCreation(allow);
  }

  public final boolean doAllowEdgeCreation() {
    return _peer._doAllowEdgeCreation();
  }

  public final void allowBendCreation(boolean allow) {
    _peer._allowBendCreation(allow);
  }

  public final boolean doAllowBendCreation() {
    return _peer._doAllowBendCreation();
  }

  public final void allowMoveSelection(boolean allow) {
    _peer._allowMoveSelection(allow);
  }

  public final boolean doAllowMoveSelection() {
    return _peer._doAllowMoveSelection();
  }

  public final void allowMoveLabels(boolean allow) {
    _peer._allowMoveLabels(allow);
  }

  public final boolean doAllowMoveLabels() {
    return _peer._doAllowMoveLabels();
  }

  public final void allowMovePorts(boolean allow) {
    _peer._allowMovePorts(allow);
  }

  public final boolean doAllowMovePorts() {
    return _peer._doAllowMovePorts();
  }

  public final void allowMoving(boolean allow) {
    _peer._allowMoving(allow);
  }

  public final boolean doAllowMoving() {
    return _peer._doAllowMoving();
  }

  /**
   * Node resizing is a flag separate from moving; this class never sets one through the other.
   */
  public final void allowResizeNodes(boolean allow) {
    _peer._allowResizeNodes(allow);
  }

  public final boolean doAllowResizeNodes() {
    return _peer._doAllowResizeNodes();
  }

  /**
   * Same pattern for mouse input; its mode is typed MouseInputMode further down.
   */
  public final void allowMouseInput(boolean allow) {
    _peer._allowMouseInput(allow);
  }

  public final boolean doAllowMouseInput() {
    return _peer._doAllowMouseInput();
  }

  /**
   * Tip switches use show/doShow instead of allow/doAllow, but work the same way through the peer.
   */
  public final void showNodeTips(boolean visible) {
    _peer._showNodeTips(visible);
  }

  public final boolean doShowNodeTips() {
    return _peer._doShowNodeTips();
  }

  public final void showEdgeTips(boolean visible) {
    _peer._showEdgeTips(visible);
  }

  public final boolean doShowEdgeTips() {
    return _peer._doShowEdgeTips();
  }

  /**
   * Get/set pairs for the child modes the peer holds. A set call replaces the mode through the
   * peer, and the matching get reads it from the peer, never from this object.
   */
  public final ViewMode getHotSpotMode() {
    return _peer._getHotSpotMode();
  }

  public final void setHotSpotMode(ViewMode mode) {
    _peer._setHotSpotMode(mode);
  }

  public final ViewMode getCreateEdgeMode() {
    return _peer._getCreateEdgeMode();
  }

  public final void setCreateEdgeMode(ViewMode mode) {
    _peer._setCreateEdgeMode(mode);
  }

  public final ViewMode getSelectionBoxMode() {
    return _peer._getSelectionBoxMode();
  }

  public final void setSelectionBoxMode(ViewMode mode) {
    _peer._setSelectionBoxMode(mode);
  }

  public final ViewMode getMoveSelectionMode() {
    return _peer._getMoveSelectionMode();
  }

  public final void setMoveSelectionMode(ViewMode mode) {
    _peer._setMoveSelectionMode(mode);
  }

  public final ViewMode getMovePortMode() {
    return _peer._getMovePortMode();
  }

  public final void setMovePortMode(ViewMode mode) {
    _peer._setMovePortMode(mode);
  }

  public final ViewMode getMoveViewPortMode() {
    return _peer._getMoveViewPortMode();
  }

  public final void setMoveViewPortMode(ViewMode mode) {
    _peer._setMoveViewPortMode(mode);
  }

  public final ViewMode getMoveLabelMode() {
    return _peer._getMoveLabelMode();
  }

  public final void setMoveLabelMode(ViewMode mode) {
    _peer._setMoveLabelMode(mode);
  }

  public final ViewMode getPopupMode() {
    return _peer._getPopupMode();
  }

  public final void setPopupMode(ViewMode mode) {
    _peer._setPopupMode(mode);
  }

  public final ViewMode getEditNodeMode() {
    return _peer._getEditNodeMode();
  }

  public final void setEditNodeMode(ViewMode mode) {
    _peer._setEditNodeMode(mode);
  }

  /**
   * Typed MouseInputMode, unlike the other child-mode accessors, which use ViewMode.
   */
  public final MouseInputMode getMouseInputMode() {
    return _peer._getMouseInputMode();
  }

  public final void setMouseInputMode(MouseInputMode mode) {
    _peer._setMouseInputMode(mode);
  }

  /**
   * The default cursor is likewise read from and written to the peer.
   */
  public final Cursor getDefaultCursor() {
    return _peer._getDefaultCursor();
  }

  public final void setDefaultCursor(Cursor cursor) {
    _peer._setDefaultCursor(cursor);
  }

  /**
   * Peer contract with one method for each forwarding method of EditMode, with the same parameters
   * and result. An implementation must supply all of them, including both _nodeClicked overloads
   * and _assignNodeLabel, which has no query method.
   */
  public static interface EditModePeer extends ViewMode.ViewModePeer {
    ViewMode _createHotSpotMode();
    ViewMode _createCreateEdgeMode();
    ViewMode _createSelectionBoxMode();
    ViewMode _createMoveSelectionMode();
    ViewMode _createMovePortMode();
    ViewMode _createMoveViewPortMode();
    ViewMode _createMoveLabelMode();
    ViewMode _createPopupMode();
    ViewMode _createEditNodeMode();
    MouseInputMode _createMouseInputMode();
    boolean _isCreateEdgeGesture(MouseEvent pressedEvent, MouseEvent currentEvent);
    boolean _isEditNodeGesture(Node node, MouseEvent pressedEvent, MouseEvent lastEvent, MouseEvent currentEvent);
    void _nodeClicked(Graph2D graph, Node node, boolean shiftOrControl, double x, double y, boolean doubleClick);
    void _nodeClicked(Node node);
    void _bendClicked(Graph2D graph, Bend bend, boolean shiftOrControl, double x, double y, boolean doubleClick);
    void _edgeClicked(Graph2D graph, Edge edge, boolean shiftOrControl, double x, double y, boolean doubleClick);
    void _paperClicked(Graph2D graph, double x, double y, boolean doubleClick);
    Node _createNode(Graph2D graph, double x, double y);
    void _nodeCreated(Node node);
    Bend _createBend(Graph2D graph, Edge edge, double x, double y);
    void _bendCreated(Graph2D graph, Edge edge, Bend bend, double x, double y);
    boolean _startEditor(MouseInputEditor editor);
    boolean _editNode(Node node, EventObject trigger);
    String _getNodeTip(Node node);
    String _getEdgeTip(Edge edge);
    void _assignNodeLabel(boolean allow);
    void _allowNodeCreation(boolean allow);
    boolean _doAllowNodeCreation();
    void _allowNodeEditing(boolean allow);
    boolean _doAllowNodeEditing();
    void _allowEdgeCreation(boolean allow);
    boolean _doAllowEdgeCreation();
    void _allowBendCreation(boolean allow);
    boolean _doAllowBendCreation();
    void _allowMoveSelection(boolean allow);
    boolean _doAllowMoveSelection();
    void _allowMoveLabels(boolean allow);
    boolean _doAllowMoveLabels();
    void _allowMovePorts(boolean allow);
    boolean _doAllowMovePorts();
    void _allowMoving(boolean allow);
    boolean _doAllowMoving();
    void _allowResizeNodes(boolean allow);
    boolean _doAllowResizeNodes();
    void _allowMouseInput(boolean allow);
    boolean _doAllowMouseInput();
    void _showNodeTips(boolean visible);
    boolean _doShowNodeTips();
    void _showEdgeTips(boolean visible);
    boolean _doShowEdgeTips();
    /**
     * Child-mode accessors; only the mouse input pair uses MouseInputMode instead of ViewMode.
     */
    ViewMode _getHotSpotMode();
    void _setHotSpotMode(ViewMode mode);
    ViewMode _getCreateEdgeMode();
    void _setCreateEdgeMode(ViewMode mode);
    ViewMode _getSelectionBoxMode();
    void _setSelectionBoxMode(ViewMode mode);
    ViewMode _getMoveSelectionMode();
    void _setMoveSelectionMode(ViewMode mode);
    ViewMode _getMovePortMode();
    void _setMovePortMode(ViewMode mode);
    ViewMode _getMoveViewPortMode();
    void _setMoveViewPortMode(ViewMode mode);
    ViewMode _getMoveLabelMode();
    void _setMoveLabelMode(ViewMode mode);
    ViewMode _getPopupMode();
    void _setPopupMode(ViewMode mode);
    ViewMode _getEditNodeMode();
    void _setEditNodeMode(ViewMode mode);
    MouseInputMode _getMouseInputMode();
    void _setMouseInputMode(MouseInputMode mode);
    Cursor _getDefaultCursor();
    void _setDefaultCursor(Cursor cursor);
  }
}
