package app.layout;

/** The layout of one label as layout stages see it: its box and its position flags (PositionFlags). */
public class LabelInfo {
  private double x, y, width, height;
  private byte flags;

  public LabelInfo(double width, double height) {
    this.width = width;
    this.height = height;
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

  public byte getFlags() {
    return flags;
  }

  public void setFlags(byte flags) {
    this.flags = flags;
  }
}
