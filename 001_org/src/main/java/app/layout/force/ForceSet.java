package app.layout.force;

/**
 * The push between all nodes of a run (the all-pairs force of ForceLayout), grown by a scale and
 * lessened by a damping.
 */
public class ForceSet implements Constraint {
  private final Constraint push = new ForceLayout.SpringForce();
  private double scale = 1;
  private double damping = 1;

  public void setScale(double scale) { this.scale = scale; }

  public void setDamping(double damping) { this.damping = damping; }

  public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator) {
    push.apply(state, context, accumulator);
    double factor = scale / damping;
    accumulator.set(accumulator.getX() * factor, accumulator.getY() * factor, accumulator.getZ() * factor);
    return accumulator;
  }
}
