package app.layout.force;

/** The force a force function adds up for one node; the engine clears it before each function. */
public class ForceAccumulator extends Vector3 {
  public ForceAccumulator() {
    super(0, 0, 0);
  }

  public void add(double dx, double dy, double dz) {
    x += dx;
    y += dy;
    z += dz;
  }

  public void set(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /** The size of the force. */
  public double getValue() {
    return Math.sqrt(x * x + y * y + z * z);
  }

  public void reset() {
    set(0, 0, 0);
  }
}
