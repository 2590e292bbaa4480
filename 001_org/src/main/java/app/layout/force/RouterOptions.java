package app.layout.force;

/**
 * A force function with a weight and a range for the size of its force. With MODE_DEFAULT a
 * force below the minimum is dropped and one above the maximum cut to it; with MODE_CLAMP the
 * size is brought into the range either way.
 */
public class RouterOptions implements Constraint {
  public static final int MODE_DEFAULT = 0;
  public static final int MODE_CLAMP = 1;

  private final Constraint force;
  private int mode;
  private final double min, max;
  private double weight = 1;

  public RouterOptions(Constraint force, int mode, double min, double max) {
    this.force = force;
    this.mode = mode;
    this.min = min;
    this.max = max;
  }

  public Constraint get() { return force; }

  /** MODE_DEFAULT or MODE_CLAMP. */
  public void setKind(int mode) { this.mode = mode; }

  public void setWeight(double weight) { this.weight = weight; }

  public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator) {
    Vector3 f = force.apply(state, context, accumulator);
    double size = Math.sqrt(f.getX() * f.getX() + f.getY() * f.getY() + f.getZ() * f.getZ());
    double target = size;
    if (size < min) {
      target = mode == MODE_CLAMP ? min : 0;
    } else if (size > max) {
      target = max;
    }
    double factor = size == 0 ? 0 : weight * target / size;
    accumulator.set(f.getX() * factor, f.getY() * factor, f.getZ() * factor);
    return accumulator;
  }
}
