package layout.tree;

import app.layout.Context3;
import app.layout.GraphView;
import app.layout.NodeBounds;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.Node2;
import app.table.Storage2;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a tree node by node: every node's placer (a LayoutBase stored under NODE_SETTINGS_KEY)
 * places the subtrees of its children, which are laid out first, around the node.
 */
public class EdgeRouting {
  public static final Object NODE_SETTINGS_KEY = "EdgeRouting.NODE_SETTINGS_KEY";

  /** Lays out every tree of the graph, starting at the nodes without incoming edges. */
  public void route(GraphView graph) {
    DataProvider2 placers = graph.getDataProvider(NODE_SETTINGS_KEY);
    Storage2 boxes = graph.createNodeMap();
    Storage2 shapes = graph.createNodeMap();
    Storage2 sides = graph.createNodeMap();
    try {
      for (Cursor2 c = graph.nodes(); c.hasNext2(); c.advance()) {
        if (c.current().inDegree() == 0) {
          place(graph, placers, boxes, shapes, sides, c.current(), LayoutBase.NONE);
        }
      }
    } finally {
      graph.disposeNodeMap(boxes);
      graph.disposeNodeMap(shapes);
      graph.disposeNodeMap(sides);
    }
  }

  private void place(GraphView graph, DataProvider2 placers, Storage2 boxes, Storage2 shapes, Storage2 sides,
                     Node2 node, byte side) {
    LayoutBase placer = (LayoutBase) placers.get(node);
    placer.routeEdge(node, sides);
    for (Edge2 e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
      place(graph, placers, boxes, shapes, sides, e.target(), (byte) sides.getInt(e.target()));
    }
    boxes.set(node, new EdgeRoute(graph, node));
    shapes.set(node, placer.placeEdge(boxes, shapes, graph, node, side));
  }

  /**
   * The shape of a subtree: its root node, the subtrees added to it, its bounds, and the point
   * where the edge from the parent ends. Moving the shape moves all its nodes and bends.
   */
  public static class EdgeRoute {
    private final GraphView graph;
    private final Node2 node;
    private final List<EdgeRoute> children = new ArrayList<>();
    private final Rectangle2D.Double bounds;
    private double endX;
    private double endY;
    private Context3 realizer;

    public EdgeRoute(GraphView graph, Node2 node) {
      this.graph = graph;
      this.node = node;
      NodeBounds b = graph.getNodeBounds(node);
      bounds = new Rectangle2D.Double(b.getX2(), b.getY2(), b.getWidth2(), b.getHeight2());
      endX = bounds.getCenterX();
      endY = bounds.getCenterY();
    }

    /** The upper-left corner of the root node. */
    public double x() {
      return graph.getNodeBounds(node).getX2();
    }

    public double y() {
      return graph.getNodeBounds(node).getY2();
    }

    public double leftX() {
      return bounds.getMinX();
    }

    public double topY() {
      return bounds.getMinY();
    }

    /** The point where the edge from the parent ends. */
    public double endX() {
      return endX;
    }

    public double endY() {
      return endY;
    }

    public void setPosition(double x, double y) {
      endX = x;
      endY = y;
    }

    public Rectangle2D bounds() {
      return bounds;
    }

    /** The bends of the edge from the parent, moved with this shape. */
    public void setRealizer(Context3 realizer) {
      this.realizer = realizer;
    }

    /** Adds the bends of the edge from the parent to the bounds. */
    public void attach(GraphView graph, Edge2 edge) {
      Context3 bends = graph.getEdgeBends(edge);
      for (int i = 0; i < bends.bendCount(); i++) {
        bounds.add(bends.getBend(i).x, bends.getBend(i).y);
      }
    }

    public void addChild(EdgeRoute child) {
      children.add(child);
      bounds.add(child.bounds);
    }

    /** Adds the end point to the bounds once it is set. */
    public void finish() {
      bounds.add(endX, endY);
    }

    public void translate(double dx, double dy) {
      graph.moveNode(node, dx, dy);
      bounds.setRect(bounds.x + dx, bounds.y + dy, bounds.width, bounds.height);
      endX += dx;
      endY += dy;
      if (realizer != null) {
        for (int i = 0; i < realizer.bendCount(); i++) {
          realizer.setBend(i, realizer.getBend(i).x + dx, realizer.getBend(i).y + dy);
        }
      }
      for (EdgeRoute child : children) {
        child.translate(dx, dy);
      }
    }
  }
}
