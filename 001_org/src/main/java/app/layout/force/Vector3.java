package app.layout.force;

/** A point or a force in space; the layouts use the plane z = 0. */
public class Vector3 {
  double x, y, z;

  public Vector3(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public double getX() { return x; }

  public double getY() { return y; }

  public double getZ() { return z; }
}
