package app.layout;

/**
 * Runs a layouter on a copy of the graph (GraphLayoutMapper) and writes the result back to the
 * graph only when the layouter is done, so the graph never shows a half-done layout.
 */
public class BufferedLayouter implements Layouter2 {
  private final Layouter2 core;

  public BufferedLayouter(Layouter2 core) {
    this.core = core;
  }

  public boolean canLayout(GraphView graph) {
    return core.canLayout(graph);
  }

  public void layout(GraphView graph) {
    GraphLayoutMapper copy = new GraphLayoutMapper(graph);
    core.layout(copy);
    copy.applyRealizers();
  }

  /** Runs the layouter on a copy of the graph and returns the result, leaving the graph as it is. */
  public LayoutData calculate(GraphView graph) {
    GraphLayoutMapper copy = new GraphLayoutMapper(graph);
    core.layout(copy);
    return copy.createRealizerFactory();
  }
}
