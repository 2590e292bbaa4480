package app.layout;

/**
 * A layout stage: a layouter that wraps a core layouter and runs it inside its own work.
 */
public abstract class LayoutAlgorithm implements Layouter2 {
  private Layouter2 coreLayouter;

  protected LayoutAlgorithm() {
  }

  protected LayoutAlgorithm(Layouter2 coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  public Layouter2 getCoreLayouter() {
    return coreLayouter;
  }

  public void setCoreLayouter(Layouter2 coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  /** True without a core layouter, else what the core layouter says. */
  protected boolean canLayoutCore(GraphView graph) {
    return coreLayouter == null || coreLayouter.canLayout(graph);
  }

  /** Runs the core layouter, if there is one. */
  protected void doLayoutCore(GraphView graph) {
    if (coreLayouter != null) {
      coreLayouter.layout(graph);
    }
  }
}
