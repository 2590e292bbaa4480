package app.layout.force;

import app.table.Cursor2;

/** Keeps a free distance of at least its size between the borders of two nodes: closer ones push apart. */
public class Selectable implements Constraint {
  private double size = 10;

  public void setSize(double size) { this.size = size; }

  public Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator) {
    LayoutStateView states = context.getLayoutState();
    for (Cursor2 c = states.getGraph().nodes(); c.hasCurrent(); c.advance()) {
      NodeState other = states.getState(c.current());
      double x = state.getX() - other.getX(), y = state.getY() - other.getY();
      double d = Math.sqrt(x * x + y * y);
      double gap = d - state.getSize() - other.getSize();
      if (other != state && d > 0 && gap < size) {
        double push = (size - gap) / size;
        accumulator.add(x / d * push, y / d * push, 0);
      }
    }
    return accumulator;
  }
}
