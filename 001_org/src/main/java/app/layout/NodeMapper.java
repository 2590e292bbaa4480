package app.layout;

/**
 * The bounds of one node of a layout graph: upper-left corner and size.
 */
public class NodeMapper implements NodeBounds {
  private double x;
  private double y;
  private double width;
  private double height;

  public NodeMapper() {
  }

  /** A copy of the given bounds. */
  public NodeMapper(NodeBounds bounds) {
    setPosition(bounds.getX2(), bounds.getY2());
    setSize(bounds.getWidth2(), bounds.getHeight2());
  }

  public double getX2() {
    return x;
  }

  public double getY2() {
    return y;
  }

  public double getWidth2() {
    return width;
  }

  public double getHeight2() {
    return height;
  }

  public void setPosition(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }
}
