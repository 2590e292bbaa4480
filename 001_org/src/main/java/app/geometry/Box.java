package app.geometry;

/**
 * An immutable axis-parallel rectangle: upper left corner (x, y), width and height.
 */
public class Box implements AnchorProvider {
  public final double x;
  public final double y;
  public final double width;
  public final double height;

  public Box(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public Box(Point2 location, Size size) {
    this(location.x, location.y, size.getWidth(), size.getHeight());
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /** The upper left corner. */
  public Point2 getLocation() {
    return new Point2(x, y);
  }

  public Size getSize() {
    return new Size(width, height);
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  /** A rectangle is its own bounds. */
  public Box getBounds() {
    return this;
  }

  public String toString() {
    return "[" + x + ", " + y + ", " + width + " x " + height + "]";
  }
}
