package app.diagram;

/**
 * A background painter bound to the view it paints for: whoever shows the graph in another view
 * (an image export) attaches it to that view first and back to its own view afterwards.
 */
public interface ViewerBinding extends Painter {
  void attach(GraphView view);
}
