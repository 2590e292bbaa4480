package app.graph.orthogonal;

import app.layout.GraphView;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;

/**
 * Computes the least distance between each node and its right neighbour in its layer: the node
 * spacing between two real nodes, the margin where either is marked in the given map (such as the
 * dummy nodes of long edges).
 */
class Graphs {
  private double margin;
  private double spacing;

  public void setMargin(double margin) {
    this.margin = margin;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** Writes each node's distance to its right neighbour into offsets; a last node gets 0. */
  public void compute(GraphView graph, NodeList2[] layers, DataProvider2 marked, Storage2 offsets) {
    for (int i = 0; i < layers.length; i++) {
      Node2 prev = null;
      for (Cursor2 c = layers[i].cursor(); c.hasCurrent(); c.advance()) {
        Node2 node = c.current();
        offsets.setDouble(node, 0);
        if (prev != null) {
          boolean small = marked != null && (marked.get(prev) != null || marked.get(node) != null);
          offsets.setDouble(prev, small ? margin : spacing);
        }
        prev = node;
      }
    }
  }
}
