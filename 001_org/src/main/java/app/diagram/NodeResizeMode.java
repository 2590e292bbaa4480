/*
 * Resizes the selected nodes of a diagram when the user drags one of eight handles around a node.
 * A left press on a selected node's handle records the handle, the press point and its offset from
 * the handle's side, fires change events for the selected nodes and their attached edges, and sets
 * the view cursor. Each drag turns the mouse movement into width and height changes for every
 * selected node, keeps the side opposite the handle in place and rescales edge end points. Release
 * passes the centers of the selected nodes through snapX and snapY, refreshes label models and
 * hands control back to the parent mode. The mode field decides whether drags are clamped to the
 * pressed node or may swap handles when a side collapses.
 */
package app.diagram;

import java.awt.Cursor;
import app.geometry.Point2;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;

public class NodeResizeMode extends InputMode {
  /**
   * Starts as MODE_NONE, so drags are neither clamped nor allowed to swap handles until setMode is
   * called.
   */
  byte mode = MODE_NONE;
  public static final byte MODE_NONE = 0;
  public static final byte MODE_CLAMP = 1;
  public static final byte MODE_SNAP = 2;

  // handles: 0 upper left, 1 top, 2 upper right, 3 lower left,
  // 4 bottom, 5 lower right, 6 left, 7 right
  byte handle;
  /**
   * Set on press; its bounds drive clampToNode and computeOffset, and only this node advances
   * pressX and pressY during a drag.
   */
  Node2 pressedNode;
  /**
   * Distance from the press point to the side the handle controls, computed once on press and
   * reused by clampToNode on every drag.
   */
  Point2 pressOffset;
  /**
   * Updated after each drag step, so every drag works with the change since the previous event,
   * not since the press.
   */
  double pressX, pressY;
  boolean dragging;
  double startX, startY;
  boolean wasDragging;
  DiagramGraph resizeGraph;

  public NodeResizeMode(ShapeOwner node) {
    super(node);
  }

  public NodeResizeMode() {
    super();
  }

  public void setMode(byte mode) {
    this.mode = mode;
  }

  public byte getMode() {
    return mode;
  }

  public void mousePressedLeft(double x, double y) {
    DiagramGraph diagram = getGraph();
    Shape3 node;

    // The first selected node whose handle is hit takes the press; the return below stops the
    // scan, so other nodes are not checked.
    for (Cursor2 c = diagram.nodes(); c.hasCurrent(); c.advance()) {
      node = diagram.getRealizer(c.current());
      // 8: no handle was hit
      if (node.isSelected() && node.hitZone(x, y) != 8) {
        dragging = true;
        pressedNode = c.current();
        setActive(true);
        handle = node.hitZone(x, y);
        pressX = x;
        pressY = y;
        applyCursor(handle);
        view.setDragState(1);

        // collect the edges at selected nodes whose end point is not
        // at the origin, so they are selected together with the nodes
        EdgeList edges = new EdgeList();
        EdgeCursor2 edge = diagram.edges();
        // The else-if adds an edge only once, even when both of its ends are selected.
        while (edge.hasCurrent()) {
          Edge2 e = edge.current();
          if (diagram.isNodeSelected(e.source())
              && !diagram.getEdgeSourcePoint(e).equals(Point2.ORIGIN)) {
            edges.add(e);
          } else if (diagram.isNodeSelected(e.target())
              && !diagram.getEdgeTargetPoint(e).equals(Point2.ORIGIN)) {
            edges.add(e);
          }
          edge.advance();
        }
        // beginUpdate and endUpdate group the two change events into one update.
        diagram.beginUpdate();
        diagram.fireNodesChanged(diagram.getSelectedNodes());
        diagram.fireEdgesChanged(edges.cursor());
        diagram.endUpdate();
        // Must come after handle and pressedNode are set, because computeOffset reads both.
        pressOffset = computeOffset(x, y);
        return;
      }
    }
  }

  public void mouseDraggedLeft(double x, double y) {
    if (!dragging) {
      return;
    }
    // Clamping happens before the delta is taken, so a clamped point also becomes the next pressX
    // and pressY.
    if  (mode == MODE_CLAMP) {
      Point2 p = clampToNode(x, y);
      x = p.x;
      y = p.y;
    }
    DiagramGraph diagram = getGraph();

    double deltaX = x - pressX;
    double deltaY = y - pressY;
    // A delta of zero counts as negative and gives -1.
    double flipX = (deltaX > 0.0) ? 1.0 : -1.0;
    double flipY = (deltaY > 0.0) ? 1.0 : -1.0;
    double dx;
    double dy;
    double flipdx;
    double flipdy;
    // Left and top handles negate the delta, because moving them left or up enlarges the node.
    // Example: left handle, deltaX -5 gives dx 5, so the node gets 5 wider.
    switch (handle) {
      case 0: // upper left
        dx = -deltaX;
        flipdx = flipX;
        dy = -deltaY;
        flipdy = flipY;
        break;
      case 3: // lower left
        dx = -deltaX;
        flipdx = flipX;
        dy = deltaY;
        flipdy = flipY;
        break;
      case 2: // upper right
        dx = deltaX;
        flipdx = flipX;
        dy = -deltaY;
        flipdy = flipY;
        break;
      case 6: // left
        dx = -deltaX;
        flipdx = flipX;
        dy = 0;
        flipdy = 0;
        break;
      case 7: // right
         dx = deltaX;
         dy = 0;
         flipdx = flipX;
         flipdy = 0;
         break;
      case 1: // top
         dx = 0;
         flipdx = 0;
         dy = -deltaY;
         flipdy = flipY;
         break;
      case 4: // bottom
         dx = 0;
         flipdx = 0;
         dy = deltaY;
         flipdy = flipY;
         break;
      case 5: // lower right
      // Handle 5 and any other value share the lower-right behaviour.
      default:
         dx = deltaX;
         flipdx = flipX;
         dy = deltaY;
         flipdy = flipY;
        break;
    }

    Cursor2 nodeCursor;
    for (nodeCursor = diagram.getSelectedNodes(); nodeCursor.hasCurrent();
         nodeCursor.advance()) {
      Shape3 node = diagram.getRealizer(nodeCursor.current());
      double width = node.getWidth();
      double height = node.getHeight();

      double newWidth = width + dx;
      // Width and height never fall below 1, so a node cannot vanish or turn inside out.
      if (newWidth < 1.0) newWidth=1.0;
      double newHeight = height + dy;
      if (newHeight < 1.0) newHeight=1.0;

      // scale the node up and down
      double da = Math.abs(newWidth - node.getWidth());

      // This keeps the edge opposite the handle fixed. Example, right handle, getX 10, width 20,
      // deltaX +5: 10 + 2.5 - 2.5 = 10, so the node grows to the right. Left handle, deltaX -5: 10
      // - 2.5 - 2.5 = 5, and the right edge stays at 30.
      double wcenter = node.getX() + flipdx * da / 2.0;
      da = Math.abs(newHeight - node.getHeight());

      // Example for the top handle: getY 10, height 20, deltaY -5 gives dy 5, newHeight 25 and
      // flipY -1, so 10 - 2.5 + (20 - 25) / 2 = 5, and the bottom edge stays at 30.
      double hcenter = node.getY() + flipdy * da / 2.0;
      wcenter += (width - newWidth) / 2.0;
      hcenter += (height - newHeight) / 2.0;
      applyBounds(node, wcenter, hcenter, newWidth, newHeight);

      // The size is read back from the node, so edge scaling follows the bounds applyBounds
      // actually set, which may differ in subclasses.
      double scaleW = node.getWidth();
      double scaleH = node.getHeight();

      // scale the end points of the edges if there are any
      scaleEdge(diagram, nodeCursor.current(), width, height, scaleW, scaleH);
      // Every selected node gets the same dx and dy in this pass; the press point moves only once,
      // for the pressed node.
      if (nodeCursor.current() == pressedNode) {
        pressX = x;
        pressY = y;

        if (mode == MODE_SNAP) {
          // When a side collapses to 1, the handle moves to the opposite side. Example: right
          // handle dragged left gives a negative dx; after the swap to the left handle, dx =
          // -deltaX is positive, so the node grows again while the mouse keeps moving left.
          if (width > 1.0 && newWidth <= 1.0) {
            handle = rotateHandleCW();
            applyCursor(handle);
          }
          if (height > 1.0 && newHeight <= 1.0) {
            handle = rotateHandleCCW();
            applyCursor(handle);
          }
        }
      }
    }
    view.refresh();
  }

  protected void scaleEdge(DiagramGraph diagram, Node2 node, double width,
                           double height, double scaleW, double scaleH) {
    // Ratio of new to old size, or 1 when the old size is not positive, to avoid dividing by zero.
    // Example: width 20 to 30 multiplies port x values by 1.5.
    double dx = (width > 0.0) ? scaleW / width : 1.0;
    double dy = (height > 0.0) ? scaleH / height : 1.0;
    Edge2 edge;
    Port p;

    // Outgoing edges have their start port scaled, incoming edges their end port.
    for (edge = node.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
      p = diagram.getRealizer(edge).getStartPort();
      p.setPosition(p.getX() * dx, p.getY() * dy);
    }
    for (edge = node.firstInEdge(); edge != null; edge = edge.nextInEdge()) {
      p = diagram.getRealizer(edge).getEndPort();
      p.setPosition(p.getX() * dx, p.getY() * dy);
    }
  }

  /**
   * Swaps only left and right counterparts; top and bottom are returned unchanged.
   */
  byte rotateHandleCW() {
    // swaps left and right handles
    switch (handle) {
      case 0:
        return 2;
      case 2:
        return 0;
      case 3:
        return 5;
      case 5:
        return 3;
      case 6:
        return 7;
      case 7:
        return 6;
      default:
        return handle;
    }
  }

  /**
   * Swaps only upper and lower counterparts; the left and right handles are returned unchanged.
   */
  byte rotateHandleCCW() {
    // swaps upper and lower handles
    switch (handle) {
      case 0:
        return 3;
      case 1:
        return 4;
      case 2:
        return 5;
      case 3:
        return 0;
      case 4:
        return 1;
      case 5:
        return 2;
      default:
        return handle;
    }
  }

  /**
   * Single point where new bounds are written, so a subclass can override it to change them.
   */
  protected void applyBounds(Shape3 node, double x, double y, double w, double h) {
    node.setBounds(x, y, w, h);
  }

  public void mouseReleasedLeft(double x, double y) {
    if (!dragging) {
      return;
    }
    dragging = false;
    // The node centers are adjusted before the drag state is cleared and labels are refreshed.
    clampPoints();
    view.setDragState(0);
    DiagramGraph diagram = getGraph();
    diagram.refreshLabelModels();
    setActive(false);
    reactivateParent();
  }

  void clampPoints() {
    DiagramGraph diagram = getGraph();

    Cursor2 c = diagram.nodes();
    while (c.hasCurrent()) {
      Shape3 node = diagram.getRealizer(c.current());

      // snap the center of each selected node
      if (node.isSelected()) {
        double x = node.getCenterX();
        double y = node.getCenterY();
        node.setCenter(snapX(x), snapY(y));
      }
      c.advance();
    }
  }

  /**
   * Handles 0 to 7 map to the matching AWT resize cursors; any other value, such as the no-hit
   * zone 8, gives the default cursor.
   */
  public static Cursor cursorFor(byte handle) {
    switch (handle) {
      case 0:
        return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
      case 1:
        return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
      case 6:
        return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
      case 3:
        return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
      case 2:
        return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
      case 5:
        return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
      case 4:
        return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
      case 7:
        return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
      default:
        return Cursor.getDefaultCursor();
    }
  }

  private void applyCursor(byte type) {
    view.setViewCursor(cursorFor(type));
  }

  /**
   * Keeps the pointer from moving the handle's side past the opposite side, allowing for
   * pressOffset. Example: right handle, node x 10, width 20, offset 2: x is held at 12 or more,
   * which puts the dragged side at 10 at the least. Each switch has a single case group, so
   * falling through without break is harmless.
   */
  Point2 clampToNode(double x, double y) {
    DiagramGraph g = view.getGraph();

    double minX = g.getNodeX(pressedNode);
    double minY = g.getNodeY(pressedNode);
    double maxX = minX + g.getNodeWidth(pressedNode);
    double maxY = minY + g.getNodeHeight(pressedNode);

    double dx = pressOffset.x;
    double dy = pressOffset.y;

    switch (handle) {
      case 2:
      case 5:
      case 7:
        if (x < minX + dx) {
          x = minX + dx;
        }
    }
    switch (handle) {
      case 0:
      case 3:
      case 6:
        if (x > maxX - dx) {
          x = maxX - dx;
        }
    }
    switch (handle) {
      case 0:
      case 1:
      case 2:
        if (y > maxY - dy) {
          y = maxY - dy;
        }
    }
    switch (handle) {
      case 3:
      case 4:
      case 5:
        if (y < minY + dy) {
          y = minY + dy;
        }
    }

    return new Point2(x, y);
  }

  /**
   * Positive when the press lies outside the node's side. Example: right handle, maxX 30, press at
   * 32 gives dx 2. Corner handles set both values; side handles leave the other one at 0.
   */
  Point2 computeOffset(double x, double y) {
    DiagramGraph g = view.getGraph();

    double minX = g.getNodeX(pressedNode);
    double minY = g.getNodeY(pressedNode);
    double maxX = minX + g.getNodeWidth(pressedNode);
    double maxY = minY + g.getNodeHeight(pressedNode);

    double dx = 0.0d;
    double dy = 0.0d;

    switch (handle) {
      case 2:
      case 5:
      case 7:
        dx = x - maxX;
    }
    switch (handle) {
      case 0:
      case 3:
      case 6:
        dx = minX - x;
    }
    switch (handle) {
      case 0:
      case 1:
      case 2:
        dy = minY - y;
    }
    switch (handle) {
      case 3:
      case 4:
      case 5:
        dy = y - maxY;
    }

    return new Point2(dx, dy);
  }

  /**
   * Does nothing unless active; otherwise ends the drag as a release at the last press point, so
   * the size reached so far is kept and not reverted.
   */
  public void cancelEditing() throws UnsupportedOperationException {
    if (!isActive()) {
      return;
    }
    mouseReleasedLeft(pressX, pressY);
  }

  public static boolean verbose;
}
