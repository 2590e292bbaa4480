package app.layout.force;

/** Pulls a node that lies further from the center than the radius less the strength back to it. */
public class GravityWell implements Constraint {
  private Vector3 center = new Vector3(0, 0, 0);
  private double radius = 100;
  private double strength = 10;

  public void setCenter(Vector3 center) { this.center = center; }

  public void setRadius(double radius) { this.radius = radius; }

  /** The width of the rim in which the pull grows from 0 to 1. */
  public void setStrength(double strength) { this.strength = strength; }

  public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator) {
    double x = center.getX() - state.getX(), y = center.getY() - state.getY();
    double d = Math.sqrt(x * x + y * y);
    double out = d - (radius - strength);
    if (out > 0) {
      accumulator.add(x / d * out / strength, y / d * out / strength, 0);
    }
    return accumulator;
  }
}
