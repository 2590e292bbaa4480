/*
 * Adds a push on each axis that keeps a node inside a rectangle, strongest near its edges.
 */
package app.layout.force;

/** Pushes a node back into a rectangle: the bounds less the margin, the pull reaching 1 at the bounds. */
class LabelRecord implements Constraint {
  private double x, y, width, height, margin;

  LabelRecord(double x, double y, double width, double height, double margin) {
    setBounds(x, y, width, height);
    setMargin(margin);
  }

  void setBounds(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  void setMargin(double margin) { this.margin = margin; }

  public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator) {
    accumulator.add(push(state.getX(), x, width), push(state.getY(), y, height), 0);
    return accumulator;
  }

  /**
   * Within margin of either edge the push grows linearly inward: with low 0, margin 10 and p 5 it
   * is 0.5; at the edge it is 1, and beyond the edge it is more.
   */
  private double push(double p, double low, double size) {
    if (p < low + margin) {
      return (low + margin - p) / margin;
    }
    if (p > low + size - margin) {
      return -(p - (low + size - margin)) / margin;
    }
    return 0;
  }
}
