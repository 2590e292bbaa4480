package app.layout.force;

import app.table.Cursor2;

/** Stretches the layout along one axis and squeezes it along the other towards a width/height ratio. */
class EdgeEnd implements Constraint {
  private double mass;
  private RoutingContext measured;
  private int iteration = -1;
  private double cx, cy, halfWidth, halfHeight;

  EdgeEnd(double mass) { this.mass = mass; }

  /** The wanted ratio of width to height. */
  void setMass(double mass) { this.mass = mass; }

  public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator) {
    if (measured != context || iteration != context.getIteration()) {
      measure(context);
    }
    if (halfWidth > 0 && halfHeight > 0) {
      double change = mass / (halfWidth / halfHeight) - 1;
      accumulator.add((state.getX() - cx) / halfWidth * change, -(state.getY() - cy) / halfHeight * change, 0);
    }
    return accumulator;
  }

  private void measure(RoutingContext context) {
    measured = context;
    iteration = context.getIteration();
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    LayoutStateView states = context.getLayoutState();
    for (Cursor2 c = states.getGraph().nodes(); c.hasCurrent(); c.advance()) {
      NodeState s = states.getState(c.current());
      minX = Math.min(minX, s.getX());
      maxX = Math.max(maxX, s.getX());
      minY = Math.min(minY, s.getY());
      maxY = Math.max(maxY, s.getY());
    }
    cx = (minX + maxX) / 2;
    cy = (minY + maxY) / 2;
    halfWidth = (maxX - minX) / 2;
    halfHeight = (maxY - minY) / 2;
  }
}
