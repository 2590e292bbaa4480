package app.diagram.editor;

import app.table.Walker;
import app.diagram.Connector;
import app.diagram.DiagramGraph;
import app.diagram.Shape3;
import app.diagram.EditMode2;
import app.diagram.InputMode;

import java.awt.event.MouseEvent;

public class ConnectMode extends EditMode2 {

  private int tolerance = 10;

  private boolean snapEnabled = true;

  public static boolean debugMode;

  protected InputMode createNodeTool() {
    return new ResizeMode();
  }

  protected InputMode createSelectTool() {
    return new BendMode();
  }

  protected InputMode createMoveTool() {
    return new BoundsFilterRenderer();
  }

  protected InputMode createDragTool() {
    return new MoveMode();
  }

  /**
   * Narrows the superclass result and never widens it. For an editable node, a press on its first
   * handle always counts while snapping is on. Any other press counts only within the tolerance of
   * an edge. With x=0, width 100 and tolerance 10, x=5 counts and x=50 does not.
   */
  protected boolean isPressOnNode(MouseEvent event1, MouseEvent event2) {
    boolean result = super.isPressOnNode(event1, event2);
    if (result) {
      DiagramGraph graph = getGraph();
      int tol = getTolerance();
      DiagramController controller = DiagramController.forGraph(graph);

      if (controller != null && controller.isLinked(pressedNode)) {
        Shape3 realizer = graph.getRealizer(pressedNode);

        // The event holds view coordinates, so they are mapped to world coordinates before
        // comparing with the realizer bounds.
        double x = toWorldX(event1.getX());
        double y = toWorldY(event1.getY());

        if (isSnapEnabled()) {
          for (Walker hits = getGraph().createPort(x, y, false).portHitIterator(); hits.hasCurrent(); hits.advance()) {
            Connector edge = (Connector) hits.currentValue();
            if (edge.getNode() == pressedNode && realizer.getHandle(0) == edge) {
              // Returns early, so the edge band test below is skipped.
              return true;
            }
          }
        }
        // presses lying at least the tolerance inside the node bounds do not count
        if (!(x < realizer.getX() + tol || x > realizer.getX() + realizer.getWidth() - tol
            || y < realizer.getY() + tol || y > realizer.getY() + realizer.getHeight() - tol)) {
          result = false;
        }
      }
    }
    return result;
  }

  /**
   * Sets the distance from the node bounds used by {@link #isPressOnNode(MouseEvent, MouseEvent)}.
   */
  public void setTolerance(int tolerance) {
    this.tolerance = tolerance;
  }

  /**
   * Returns the current tolerance.
   */
  public int getTolerance() {
    return tolerance;
  }

  /**
   * Returns whether {@link #isPressOnNode(MouseEvent, MouseEvent)} checks hits on the first handle of
   * the pressed node. The default is true.
   */
  public boolean isSnapEnabled() {
    return snapEnabled;
  }

  /**
   * Controls whether {@link #isPressOnNode(MouseEvent, MouseEvent)} checks hits on the first handle of
   * the pressed node.
   */
  public void setSnapEnabled(boolean value) {
    this.snapEnabled = value;
  }
}
