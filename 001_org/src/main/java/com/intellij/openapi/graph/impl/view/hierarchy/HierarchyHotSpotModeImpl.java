package com.intellij.openapi.graph.impl.view.hierarchy;

import app.diagram.editor.ResizeMode;
import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.impl.GraphBase;
import com.intellij.openapi.graph.impl.view.InputModePeer;
import com.intellij.openapi.graph.view.hierarchy.HierarchyHotSpotMode;
import java.awt.event.MouseEvent;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.ShapeOwner;
import app.table.Node2;
import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.Graph2D;
import com.intellij.openapi.graph.view.NodeRealizer;

/**
 * The library peer of the API mode HierarchyHotSpotMode: the library's ResizeMode, whose mouse callbacks go to the API
 * mode (so a subclass of it can override them); the underscore methods run the library's own
 * handling.
 */
public class HierarchyHotSpotModeImpl extends ResizeMode implements HierarchyHotSpotMode.HierarchyHotSpotModePeer, InputModePeer, PeerWrapper {
  private HierarchyHotSpotMode api;

  public HierarchyHotSpotModeImpl(HierarchyHotSpotMode api) {
    this.api = api;
  }

  public HierarchyHotSpotModeImpl(HierarchyHotSpotMode api, ShapeOwner owner) {
    super(owner);
    this.api = api;
  }

  public Object _getPeer() {
    return api();
  }

  public app.diagram.InputMode mode() {
    return this;
  }

  /** The API mode; a callback that comes while its constructor runs finds it in GraphBase._currentPeer. */
  private HierarchyHotSpotMode api() {
    if (api == null) api = (HierarchyHotSpotMode)GraphBase._currentPeer;
    return api;
  }

  public void _cancelEditing() {
    cancelEditing();
  }

  public void _setResizePolicy(byte policy) {
    setMode(policy);
  }

  public byte _getResizePolicy() {
    return getMode();
  }

  public void _adjustPortOffsets(Graph2D graph, Node node, double wOld, double hOld, double wNew, double hNew) {
    scaleEdge(GraphBase.unwrap(graph, DiagramGraph.class), GraphBase.unwrap(node, Node2.class), wOld, hOld, wNew, hNew);
  }

  public void _updateNodeRealizerBounds(NodeRealizer realizer, double x, double y, double w, double h) {
    applyBounds(GraphBase.unwrap(realizer, Shape3.class), x, y, w, h);
  }

  public byte _getGroupBoundsPolicy() {
    return getGroupBoundsPolicy();
  }

  public void _setGroupBoundsPolicy(byte policy) {
    setGroupBoundsPolicy(policy);
  }

  public void mousePressedLeft(double x, double y) { api().mousePressedLeft(x, y); }
  public void _mousePressedLeft(double x, double y) { super.mousePressedLeft(x, y); }
  public void mousePressedRight(double x, double y) { api().mousePressedRight(x, y); }
  public void _mousePressedRight(double x, double y) { super.mousePressedRight(x, y); }
  public void mousePressedMiddle(double x, double y) { api().mousePressedMiddle(x, y); }
  public void _mousePressedMiddle(double x, double y) { super.mousePressedMiddle(x, y); }
  public void mouseShiftPressedLeft(double x, double y) { api().mouseShiftPressedLeft(x, y); }
  public void _mouseShiftPressedLeft(double x, double y) { super.mouseShiftPressedLeft(x, y); }
  public void mouseShiftPressedRight(double x, double y) { api().mouseShiftPressedRight(x, y); }
  public void _mouseShiftPressedRight(double x, double y) { super.mouseShiftPressedRight(x, y); }
  public void mouseShiftPressedMiddle(double x, double y) { api().mouseShiftPressedMiddle(x, y); }
  public void _mouseShiftPressedMiddle(double x, double y) { super.mouseShiftPressedMiddle(x, y); }
  public void mouseReleased(double x, double y) { api().mouseReleased(x, y); }
  public void _mouseReleased(double x, double y) { super.mouseReleased(x, y); }
  public void mouseReleasedLeft(double x, double y) { api().mouseReleasedLeft(x, y); }
  public void _mouseReleasedLeft(double x, double y) { super.mouseReleasedLeft(x, y); }
  public void mouseReleasedRight(double x, double y) { api().mouseReleasedRight(x, y); }
  public void _mouseReleasedRight(double x, double y) { super.mouseReleasedRight(x, y); }
  public void mouseReleasedMiddle(double x, double y) { api().mouseReleasedMiddle(x, y); }
  public void _mouseReleasedMiddle(double x, double y) { super.mouseReleasedMiddle(x, y); }
  public void mouseShiftReleasedLeft(double x, double y) { api().mouseShiftReleasedLeft(x, y); }
  public void _mouseShiftReleasedLeft(double x, double y) { super.mouseShiftReleasedLeft(x, y); }
  public void mouseShiftReleasedRight(double x, double y) { api().mouseShiftReleasedRight(x, y); }
  public void _mouseShiftReleasedRight(double x, double y) { super.mouseShiftReleasedRight(x, y); }
  public void mouseShiftReleasedMiddle(double x, double y) { api().mouseShiftReleasedMiddle(x, y); }
  public void _mouseShiftReleasedMiddle(double x, double y) { super.mouseShiftReleasedMiddle(x, y); }
  public void mouseDraggedLeft(double x, double y) { api().mouseDraggedLeft(x, y); }
  public void _mouseDraggedLeft(double x, double y) { super.mouseDraggedLeft(x, y); }
  public void mouseDraggedRight(double x, double y) { api().mouseDraggedRight(x, y); }
  public void _mouseDraggedRight(double x, double y) { super.mouseDraggedRight(x, y); }
  public void mouseDraggedMiddle(double x, double y) { api().mouseDraggedMiddle(x, y); }
  public void _mouseDraggedMiddle(double x, double y) { super.mouseDraggedMiddle(x, y); }
  public void mouseMoved(double x, double y) { api().mouseMoved(x, y); }
  public void _mouseMoved(double x, double y) { super.mouseMoved(x, y); }
  public void mouseClicked(double x, double y) { api().mouseClicked(x, y); }
  public void _mouseClicked(double x, double y) { super.mouseClicked(x, y); }
  public void mousePressed(MouseEvent e) { api().mousePressed(e); }
  public void _mousePressed(MouseEvent e) { super.mousePressed(e); }
  public void mouseReleased(MouseEvent e) { api().mouseReleased(e); }
  public void _mouseReleased(MouseEvent e) { super.mouseReleased(e); }
  public void mouseClicked(MouseEvent e) { api().mouseClicked(e); }
  public void _mouseClicked(MouseEvent e) { super.mouseClicked(e); }
  public void mouseDragged(MouseEvent e) { api().mouseDragged(e); }
  public void _mouseDragged(MouseEvent e) { super.mouseDragged(e); }
  public void mouseMoved(MouseEvent e) { api().mouseMoved(e); }
  public void _mouseMoved(MouseEvent e) { super.mouseMoved(e); }
  public void mouseEntered(MouseEvent e) { api().mouseEntered(e); }
  public void _mouseEntered(MouseEvent e) { super.mouseEntered(e); }
  public void mouseExited(MouseEvent e) { api().mouseExited(e); }
  public void _mouseExited(MouseEvent e) { super.mouseExited(e); }
}
