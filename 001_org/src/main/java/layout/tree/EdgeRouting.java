package layout.tree;

import app.layout.EdgeLayout;
import app.layout.GraphView;
import app.geometry.Segment2;
import app.layout.NodeBounds;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.Storage2;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lays out a tree node by node: every node's placer (a LayoutBase stored under NODE_SETTINGS_KEY)
 * places the subtrees of its children, which are laid out first, around the node.
 */
public class EdgeRouting {
  public static final Object NODE_SETTINGS_KEY = "EdgeRouting.NODE_SETTINGS_KEY";

  /**
   * Lays out every tree of the graph, starting at the nodes without incoming edges. First, from the
   * roots down, each placer's connector (if it makes one) may change the tree and set placers of
   * the nodes it adds; after the layout the connectors finish, last one first.
   */
  public void route(GraphView graph) {
    DataProvider2 given = graph.getDataProvider(NODE_SETTINGS_KEY);
    Storage2 placers = graph.createNodeMap();
    Storage2 nodeData = graph.createNodeMap();
    EdgeMap2 edgeData = graph.createEdgeMap();
    Storage2 boxes = graph.createNodeMap();
    Storage2 shapes = graph.createNodeMap();
    Storage2 sides = graph.createNodeMap();
    List<Node2> roots = new ArrayList<>();
    for (Cursor2 c = graph.nodes(); c.hasCurrent(); c.advance()) {
      placers.set(c.current(), given.get(c.current()));
      if (c.current().inDegree() == 0) {
        roots.add(c.current());
      }
    }
    List<Connector> connectors = new ArrayList<>();
    try {
      List<Node2> pending = new ArrayList<>(roots);
      while (!pending.isEmpty()) {
        Node2 node = pending.remove(pending.size() - 1);
        Connector connector = ((LayoutBase) placers.get(node)).createConnector(this, graph, node);
        if (connector != null) {
          connector.applyLayout(placers, nodeData, edgeData);
          connectors.add(connector);
        }
        for (Edge2 e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
          pending.add(e.target());
        }
      }
      for (Node2 root : roots) {
        place(graph, placers, boxes, shapes, sides, root, LayoutBase.NONE);
      }
      for (int i = connectors.size() - 1; i >= 0; i--) {
        connectors.get(i).finish();
      }
    } finally {
      graph.disposeNodeMap(placers);
      graph.disposeNodeMap(nodeData);
      graph.disposeEdgeMap(edgeData);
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
   * The shape of a subtree: its root node, the shapes linked to it, the connector where the edge
   * from the parent ends (the node's center, moved by the points added to the connector path), and
   * the edges whose bends lie in it. Moving the shape moves all its nodes, points and bends.
   */
  public static class EdgeRoute {
    private final GraphView graph;
    private final Node2 node;
    private final List<EdgeRoute> linked = new ArrayList<>();
    private final List<Rectangle2D.Double> boxes = new ArrayList<>();
    private final List<double[]> path = new ArrayList<>();
    private final List<double[]> pending = new ArrayList<>();
    private final List<EdgeLayout> edges = new ArrayList<>();
    private double x;
    private double y;

    public EdgeRoute(GraphView graph, Node2 node) {
      this.graph = graph;
      this.node = node;
      x = graph.getNodeCenterX(node);
      y = graph.getNodeCenterY(node);
    }

    public GraphView getGraph() {
      return graph;
    }

    /** The root node of the subtree. */
    public Node2 getNode() {
      return node;
    }

    /** The connector point, where the edge from the parent ends. */
    public double getX() {
      return x;
    }

    public double getY() {
      return y;
    }

    /** Leads the connector path on to the given point, which becomes the connector point. */
    public void addPoint(double px, double py) {
      pending.add(new double[] {px, py});
      x = px;
      y = py;
    }

    /** Makes the points added since the last call part of the shape. */
    public void finishPath() {
      path.addAll(pending);
      pending.clear();
    }

    /** Adds the given line, e.g. the piece of the parent edge next to the connector, to the shape. */
    public void setBox(double x1, double y1, double x2, double y2) {
      boxes.add(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /** Ends the edge's bends with the connector path, and moves them with this shape from now on. */
    public void applyTo(EdgeLayout realizer) {
      for (int i = path.size() - 1; i >= 0; i--) {
        realizer.addBend(path.get(i)[0], path.get(i)[1]);
      }
      edges.add(realizer);
    }

    /** Makes the bends of the edge part of this shape. */
    public void attach(GraphView graph, Edge2 edge) {
      edges.add(graph.getEdgeBends(edge));
    }

    public void link(EdgeRoute other) {
      linked.add(other);
    }

    public void translate(double dx, double dy) {
      Set<EdgeRoute> shapes = Collections.newSetFromMap(new IdentityHashMap<>());
      Set<EdgeLayout> realizers = Collections.newSetFromMap(new IdentityHashMap<>());
      collect(shapes, realizers);
      for (EdgeRoute r : shapes) {
        r.graph.moveNode(r.node, dx, dy);
        r.x += dx;
        r.y += dy;
        for (Rectangle2D.Double b : r.boxes) {
          b.x += dx;
          b.y += dy;
        }
        for (double[] p : r.path) {
          p[0] += dx;
          p[1] += dy;
        }
      }
      for (EdgeLayout c : realizers) {
        for (int i = 0; i < c.bendCount(); i++) {
          c.setBend(i, c.getBend(i).x + dx, c.getBend(i).y + dy);
        }
      }
    }

    private void collect(Set<EdgeRoute> shapes, Set<EdgeLayout> realizers) {
      if (shapes.add(this)) {
        realizers.addAll(edges);
        for (EdgeRoute r : linked) {
          r.collect(shapes, realizers);
        }
      }
    }

    /** Every part of the shape as a rectangle: node boxes, lines, path points and bends. */
    private List<Rectangle2D> parts() {
      Set<EdgeRoute> shapes = Collections.newSetFromMap(new IdentityHashMap<>());
      Set<EdgeLayout> realizers = Collections.newSetFromMap(new IdentityHashMap<>());
      collect(shapes, realizers);
      List<Rectangle2D> parts = new ArrayList<>();
      for (EdgeRoute r : shapes) {
        NodeBounds b = r.graph.getNodeBounds(r.node);
        parts.add(new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
        parts.addAll(r.boxes);
        for (double[] p : r.path) {
          parts.add(new Rectangle2D.Double(p[0], p[1], 0, 0));
        }
      }
      for (EdgeLayout c : realizers) {
        for (int i = 0; i < c.bendCount(); i++) {
          parts.add(new Rectangle2D.Double(c.getBend(i).x, c.getBend(i).y, 0, 0));
        }
      }
      return parts;
    }

    public Rectangle2D getBounds() {
      Rectangle2D bounds = null;
      for (Rectangle2D r : parts()) {
        if (bounds == null) {
          bounds = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        } else {
          bounds.add(r);
        }
      }
      return bounds;
    }

    public double getMinX() {
      return getBounds().getMinX();
    }

    public double getMaxX() {
      return getBounds().getMaxX();
    }

    public double getMinY() {
      return getBounds().getMinY();
    }

    public double getMaxY() {
      return getBounds().getMaxY();
    }

    /**
     * The border of the shape on the given side: 0 top, 1 right, 2 bottom, 3 left. Top and bottom
     * run along x, right and left along y.
     */
    public Segment2 getSide(int side) {
      boolean alongX = side == 0 || side == 2;
      boolean max = side == 1 || side == 2;
      List<Rectangle2D> parts = parts();
      TreeSet<Double> cuts = new TreeSet<>();
      for (Rectangle2D r : parts) {
        cuts.add(alongX ? r.getMinX() : r.getMinY());
        cuts.add(alongX ? r.getMaxX() : r.getMaxY());
      }
      Segment2 border = new Segment2();
      Double from = null;
      for (Double to : cuts) {
        if (from != null) {
          double value = max ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
          for (Rectangle2D r : parts) {
            double lo = alongX ? r.getMinX() : r.getMinY(), hi = alongX ? r.getMaxX() : r.getMaxY();
            if (lo < to && hi > from) {
              double v = alongX ? (max ? r.getMaxY() : r.getMinY()) : (max ? r.getMaxX() : r.getMinX());
              value = max ? Math.max(value, v) : Math.min(value, v);
            }
          }
          if (!Double.isInfinite(value)) {
            border.add(from, to, value);
          }
        }
        from = to;
      }
      return border;
    }
  }
}
