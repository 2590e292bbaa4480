package app.layout.force;

/** A force function: the force on one node in the current state of the layout. */
public interface Constraint {
  Vector3 apply(NodeState state, RoutingContext context, ForceAccumulator accumulator);
}
