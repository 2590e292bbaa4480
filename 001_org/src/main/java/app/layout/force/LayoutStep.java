package app.layout.force;

/** A step the engine runs before, in or after each iteration. */
public interface LayoutStep {
  void execute(RoutingContext context, LayoutContext layout);
}
