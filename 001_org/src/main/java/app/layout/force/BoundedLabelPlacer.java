/*
 * Runs the core layouter if one is set, then fits the graph into a fixed rectangle. canLayout
 * accepts only graphs with at least one node.
 */
package app.layout.force;

import app.layout.GraphView;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter2;
import app.layout.util.LayoutUtils;

import java.awt.Rectangle;

class BoundedLabelPlacer extends LayoutAlgorithm {
  private Rectangle bounds;

  public BoundedLabelPlacer(Layouter2 delegate, Rectangle bounds) {
    super(delegate);
    this.bounds = bounds;
  }

  public BoundedLabelPlacer(Rectangle bounds) {
    this.bounds = bounds;
  }

  public boolean canLayout(GraphView graph) {
    return graph.nodeCount() != 0;
  }

  public void layout(GraphView graph) {

    if (getCoreLayouter() != null) {
      doLayoutCore(graph);
    }

    // Runs even without a core layouter, in which case only the existing positions are fitted.
    LayoutUtils.fitToBounds(graph, bounds);
  }
}
