package layout.tree;

import app.layout.GraphView;
import app.table.Edge2;
import app.table.Node2;

import java.awt.geom.Rectangle2D;

/**
 * A subtree shape as a placer sees it: in the placer's layout space, where a real point p is
 * p turned by the inverse of the placer's transform. Moving it moves the whole subtree.
 */
public class Graphs {
  private final AbstractLayout.Matrix transform;
  private final EdgeRouting.EdgeRoute route;

  public Graphs(AbstractLayout.Matrix transform, EdgeRouting.EdgeRoute route) {
    this.transform = transform;
    this.route = route;
  }

  public AbstractLayout.Matrix getTransform() {
    return transform;
  }

  /** The shape itself, in real coordinates. */
  public EdgeRouting.EdgeRoute toResult() {
    return route;
  }

  /** The bounds of the shape in layout space. */
  public Rectangle2D getBounds() {
    Rectangle2D real = route.getBounds();
    AbstractLayout.Vector2 a = AbstractLayout.Vector2.of(real.getMinX(), real.getMinY()).transform(transform.inverseOf());
    AbstractLayout.Vector2 b = AbstractLayout.Vector2.of(real.getMaxX(), real.getMaxY()).transform(transform.inverseOf());
    Rectangle2D.Double r = new Rectangle2D.Double(a.get(0), a.get(1), 0, 0);
    r.add(b.get(0), b.get(1));
    return r;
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

  public double getCenterX() {
    return getBounds().getCenterX();
  }

  public double getCenterY() {
    return getBounds().getCenterY();
  }

  /** The x of the center of the subtree's root node, in layout space. */
  public double getRootX() {
    GraphView graph = route.getGraph();
    Node2 root = route.getNode();
    return AbstractLayout.Vector2.of(graph.getNodeCenterX(root), graph.getNodeCenterY(root)).transform(transform.inverseOf()).get(0);
  }

  public void moveX(double dx) {
    move(dx, 0);
  }

  public void moveY(double dy) {
    move(0, dy);
  }

  private void move(double dx, double dy) {
    AbstractLayout.Vector2 v = AbstractLayout.Vector2.of(dx, dy).transform(transform);
    route.translate(v.get(0), v.get(1));
  }

  /** Makes the child's shape and the bends of the edge to it part of this shape. */
  public void addChild(Graphs child) {
    route.link(child.route);
    Edge2 e = child.route.getNode().firstInEdge();
    if (e != null) {
      route.attach(route.getGraph(), e);
    }
  }

  /** Ends the shape: the connector points added so far become part of it. */
  public void complete() {
    route.finishPath();
  }
}
