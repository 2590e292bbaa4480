package app.layout.force;

import app.layout.AbstractLayouter;
import app.layout.GraphView;

/**
 * An organic layout: edges pull their ends to the edge length, all nodes push each other apart.
 * Subclasses give the two force functions and may add more in configure.
 */
public abstract class ForceLayoutBase extends AbstractLayouter {
  protected final RouterOptions repulsionHolder;
  protected final RouterOptions springHolder;

  protected ForceLayoutBase() {
    repulsionHolder = new RouterOptions(createRepulsionForce(), RouterOptions.MODE_DEFAULT, 0.0, 200.0);
    springHolder = new RouterOptions(createSpringForce(), RouterOptions.MODE_DEFAULT, 0.0, 200.0);
  }

  abstract Constraint createRepulsionForce();

  abstract Constraint createSpringForce();

  public void configure(LayoutEngine layout) {
    layout.addForce(repulsionHolder);
    layout.addForce(springHolder);
  }

  public boolean isApplicable(GraphView graph) { return true; }

  public void applyLayout(GraphView graph) {
    LayoutEngine engine = new LayoutEngine();
    configure(engine);
    engine.applyLayout(graph);
  }
}
