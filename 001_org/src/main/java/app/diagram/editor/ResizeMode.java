/*
 * Resizes nodes in the diagram editor, turning resizes of visible Layoutable realizers into margin
 * changes and, in group mode, updating the margins of their linked ancestors. A left press moves
 * the realizers of the collected elements to the foreground layer and, in group mode, snapshots
 * the bounds of every linked node into startBounds. applyBounds reads those snapshots during the
 * drag, and release drops the map, so group-mode resizing expects a preceding press.
 */
package app.diagram.editor;

import app.table.Cursor2;
import app.table.Node2;
import app.table.NodeList2;
import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.Shape3;
import app.diagram.NodeResizeMode;
import app.diagram.SelectionHelper;
import app.diagram.ShapeOwner;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class ResizeMode extends NodeResizeMode {

  /**
   * Only MODE_GROUP turns on the start-bounds snapshot and the ancestor margin updates; any other
   * value, such as MODE_NONE2, skips both.
   */
  byte groupBoundsPolicy = MODE_GROUP;

  byte handleMask;

  double lastX;

  double lastY;

  boolean dragging2;

  boolean moved;

  Node2 anchorNode;

  DiagramGraph diagram;

  double anchorX;

  double anchorY;

  public static final byte MODE_NONE2 = 0x00;

  public static final byte MODE_GROUP = 0x01;

  public static int instanceCount;

  public ResizeMode(ShapeOwner target) {
    super(target);
  }

  public ResizeMode() {
    super();
  }

  /**
   * Resets the mode of the collected elements' realizers and, in group mode, remembers the start
   * bounds of all group nodes.
   * 
   * @param x
   * @param y
   */
  public void mousePressedLeft(double x, double y) {
    super.mousePressedLeft(x, y);
    DiagramGraph diagram = getGraph();
    NodeList2 stack = new NodeList2();
    SelectionHelper.collectElements(getGraph(), stack, stack, null);
    Cursor2 cursor = stack.cursor();

    while (cursor.hasCurrent()) {
      diagram.getRealizer(cursor.current()).setMode(GraphView.FG_LAYER);
      cursor.advance();
    }

    // A new map is built on every press and cleared on release. It holds only group nodes,
    // keyed by node.
    if (groupBoundsPolicy == MODE_GROUP) {
      startBounds = new HashMap<>();
      DiagramController controller = DiagramController.forGraph(diagram);

      for (Cursor2 i = diagram.nodes(); i.hasCurrent(); i.advance()) {
        Node2 node = i.current();

        // Only linked nodes are snapshotted, matching the nodes that nextLinked yields in
        // applyBounds.
        if (controller.isLinked(node)) {
          Shape3 realizer = diagram.getRealizer(node);
          startBounds.put(node, realizer.getBoundsRect());
        }
      }
    }
  }

  /**
   * Forgets the remembered start bounds.
   * 
   * @param event
   */
  public void mouseReleased(MouseEvent event) {
    super.mouseReleased(event);
    startBounds = null;
  }

  private Map startBounds;

  /**
   * Sets the margin of a visible {@link Layoutable} instead of resizing it and, in group mode, updates
   * the margins of its parents from their start bounds.
   */
  protected void applyBounds(Shape3 realizer, double x, double y, double width, double height) {
    if (realizer instanceof Layoutable) {
      Layoutable layoutable = (Layoutable) realizer;
      if (layoutable.isVisible()) {
        Rectangle2D bounds = layoutable.getBounds();

        // Each side's margin is how far the requested rectangle reaches past the current bounds on
        // that side, clamped at zero; for example, bounds x 50 with requested x 40 gives left 10,
        // while requested x 60 gives left 0.
        double left = Math.max(0, bounds.getX() - x);
        double top = Math.max(0, bounds.getY() - y);
        double right = Math.max(0, x + width - bounds.getMaxX());
        double bottom = Math.max(0, y + height - bounds.getMaxY());

        // Insets takes top, left, bottom, right in that order, so the sides are passed reordered,
        // each rounded with Math.rint.
        layoutable.setMargin(new Insets((int) Math.rint(top), (int) Math.rint(left), (int) Math.rint(bottom), (int) Math
            .rint(right)));

      } else {
        super.applyBounds(realizer, x, y, width, height);
      }
    } else {
      super.applyBounds(realizer, x, y, width, height);
    }

    if (groupBoundsPolicy == MODE_GROUP) {
      Node2 root = realizer.getDiagram();
      DiagramGraph diagram = getGraph();

      DiagramController controller = DiagramController.forGraph(diagram);
      // Climbs from the resized realizer's node through nextLinked until it returns null or a node
      // this graph does not contain, recomputing each Layoutable ancestor's margin on the way.
      while ((root = controller.nextLinked(root)) != null && diagram.contains(root)) {
        Shape3 parentRealizer = diagram.getRealizer(root);
        if (parentRealizer instanceof Layoutable) {
          Layoutable layoutable = (Layoutable) parentRealizer;

          Rectangle2D from = (Rectangle2D) startBounds.get(root);

          Rectangle2D bounds = layoutable.getBounds();
          Insets margin = new Insets(0, 0, 0, 0);

          // Here the margin is how far the press-time bounds reach past the ancestor's current
          // bounds; for example, a start maxX of 200 and a current maxX of 180 give right 20.
          double left = Math.max(0, bounds.getX() - from.getX());
          double top = Math.max(0, bounds.getY() - from.getY());
          double right = Math.max(0, from.getMaxX() - bounds.getMaxX());
          double bottom = Math.max(0, from.getMaxY() - bounds.getMaxY());

          layoutable.setMargin(new Insets((int) Math.rint(top), (int) Math.rint(left), (int) Math.rint(bottom), (int) Math
              .rint(right)));
        }
      }
    }
  }

  /**
   * Returns the mode.
   */
  public byte getGroupBoundsPolicy() {
    return groupBoundsPolicy;
  }

  /**
   * Sets the mode.
   */
  public void setGroupBoundsPolicy(byte value) {
    this.groupBoundsPolicy = value;
  }
}
