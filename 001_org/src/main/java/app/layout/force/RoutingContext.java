package app.layout.force;

/** What the force functions and steps know of a run: the states, the scale, the progress. */
public class RoutingContext {
  private final LayoutContext layout;
  private final double scale;
  private final long start = System.currentTimeMillis();
  private final ProbeStatistics statistics = new ProbeStatistics();
  int iteration;
  double progress;

  RoutingContext(LayoutContext layout, double scale) {
    this.layout = layout;
    this.scale = scale;
    statistics.update(new double[] {1});
  }

  public LayoutStateView getLayoutState() { return layout; }

  /** The wanted edge length of the run. */
  public double getScale() { return scale; }

  /** The length unit of the forces: node distances are measured against it. */
  public double getTemperature() { return scale; }

  public int getIteration() { return iteration; }

  /** How far the run has come by its terminator, from 0 to 1. */
  public double getProgress() { return progress; }

  /** Milliseconds since the run began. */
  public long getElapsed() { return System.currentTimeMillis() - start; }

  public ProbeStatistics getStatistics() { return statistics; }
}
