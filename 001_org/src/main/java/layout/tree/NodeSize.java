package layout.tree;

import app.layout.NodeBounds;

/** The box of a node turned by a transform (one of AbstractLayout.Matrix's constants). */
public class NodeSize {
  private final double x, width, height;

  public NodeSize(AbstractLayout.Matrix transform, NodeBounds bounds) {
    AbstractLayout.Vector2 a = AbstractLayout.Vector2.of(bounds.getX(), bounds.getY()).transform(transform);
    AbstractLayout.Vector2 b = AbstractLayout.Vector2.of(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()).transform(transform);
    x = Math.min(a.get(0), b.get(0));
    width = Math.abs(b.get(0) - a.get(0));
    height = Math.abs(b.get(1) - a.get(1));
  }

  public double x() {
    return x;
  }

  public double centerX() {
    return x + width / 2;
  }

  public double width() {
    return width;
  }

  public double height() {
    return height;
  }
}
