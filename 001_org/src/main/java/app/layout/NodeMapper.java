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
    setPosition(bounds.getX(), bounds.getY());
    setSize(bounds.getWidth(), bounds.getHeight());
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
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
