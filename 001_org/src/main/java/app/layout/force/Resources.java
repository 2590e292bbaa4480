package app.layout.force;

/** Pulls a node back into an ellipse around the center, with half axes offset plus radius. */
class Resources implements Constraint {
  private Vector3 center = new Vector3(0, 0, 0);
  private double radius = 10, offsetX, offsetY;

  void setCenter(Vector3 center) { this.center = center; }

  /** The width of the rim in which the pull grows from 0 to 1. */
  void setRadius(double radius) { this.radius = radius; }

  void setOffsetX(double offsetX) { this.offsetX = offsetX; }

  void setOffsetY(double offsetY) { this.offsetY = offsetY; }

  public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator) {
    double x = state.getX() - center.getX(), y = state.getY() - center.getY();
    double a = offsetX + radius, b = offsetY + radius;
    double q = Math.sqrt((x / a) * (x / a) + (y / b) * (y / b));
    // q is 1 on the ellipse; the rim inside it is radius wide along the shorter axis.
    double out = (q - 1) * Math.min(a, b) / radius + 1;
    double d = Math.sqrt(x * x + y * y);
    if (out > 0 && d > 0) {
      accumulator.add(-x / d * out, -y / d * out, 0);
    }
    return accumulator;
  }
}
