package app.layout;

import app.flow.Connectivity;
import app.geometry.Box;
import app.geometry.Point2;
import app.table.Cursor2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.NodeList2;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

/**
 * A layout stage that runs its core layouter, then places the graph's connected components side by
 * side in rows, spacing apart, from (offset, offset), with rows about as wide as a drawing of the
 * components' area in the proportions of the canvas size (setSize). The style is kept for the
 * layouters that configure this stage.
 */
public class CanvasStyle implements Terminator {
  private Layouter2 parent;
  private double width = 640;
  private double height = 480;
  private double spacing = 20;
  private double offset;
  private byte style;

  public CanvasStyle() {
  }

  public CanvasStyle(Layouter2 core) {
    parent = core;
  }

  public void setParent(Layouter2 core) {
    parent = core;
  }

  public Layouter2 getParent() {
    return parent;
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** The spacing also serves as the grid that stages snapping to a grid use; 0 or less means no grid. */
  public double getGridSpacing() {
    return spacing;
  }

  /** Moves the nodes and the bends of the edges by the offset that takes the anchor's corner to location. */
  protected void moveSubgraph(GraphView graph, NodeList2 nodes, EdgeList edges, Point2 location, Box anchor) {
    double dx = location.getX() - anchor.getX();
    double dy = location.getY() - anchor.getY();
    Geometry.moveNodesBy(graph, nodes.cursor(), dx, dy);
    Geometry.moveEdgesBy(graph, edges.cursor(), dx, dy);
  }

  public void setOffset(double offset) {
    this.offset = offset;
  }

  public void setStyle(byte style) {
    this.style = style;
  }

  public boolean canLayout(GraphView graph) {
    return parent == null || parent.canLayout(graph);
  }

  public void layout(GraphView graph) {
    if (parent != null) parent.layout(graph);
    NodeList2[] components = Connectivity.connectedComponents(graph);
    if (components.length < 2) return;
    Rectangle2D[] boxes = new Rectangle2D[components.length];
    double area = 0;
    double widest = 0;
    for (int i = 0; i < components.length; i++) {
      Set nodes = new HashSet();
      for (Cursor2 c = components[i].cursor(); c.hasCurrent(); c.advance()) nodes.add(c.current());
      EdgeList edges = new EdgeList();
      for (EdgeCursor2 e = graph.edges(); e.hasCurrent(); e.advance()) {
        if (nodes.contains(e.current().source())) edges.add(e.current());
      }
      boxes[i] = Geometry.boundsOfNodesAndEdges(graph, components[i].cursor(), edges.cursor());
      area += (boxes[i].getWidth() + spacing) * (boxes[i].getHeight() + spacing);
      widest = Math.max(widest, boxes[i].getWidth());
    }
    double rowWidth = Math.max(widest, Math.sqrt(area * width / Math.max(1, height)));
    double x = offset;
    double y = offset;
    double rowHeight = 0;
    for (int i = 0; i < components.length; i++) {
      if (x > offset && x + boxes[i].getWidth() > offset + rowWidth) {
        x = offset;
        y += rowHeight + spacing;
        rowHeight = 0;
      }
      Geometry.moveNodesWithEdges(graph, components[i].cursor(), x - boxes[i].getX(), y - boxes[i].getY());
      x += boxes[i].getWidth() + spacing;
      rowHeight = Math.max(rowHeight, boxes[i].getHeight());
    }
  }
}
