package layout.tree;

import app.layout.GraphView;
import app.table.Edge2;

/** Routes that SplitPlacer builds in layout space: the edge to a child, and the connector of a node. */
class CompositeRoute {
  /** The route of the edge e to the child shape, in the layout space of the transform. */
  static class EdgeSegments {
    final AbstractLayout.Matrix transform;
    final GraphView graph;
    final Edge2 edge;
    final Graphs child;

    EdgeSegments(AbstractLayout.Matrix transform, GraphView graph, Edge2 edge, Graphs child) {
      this.transform = transform;
      this.graph = graph;
      this.edge = edge;
      this.child = child;
    }
  }

  /** The connector of a node (its own box), built into the node's subtree shape. */
  static class NodeSegments {
    final Graphs node;
    final Graphs shape;

    NodeSegments(Graphs node, Graphs shape) {
      this.node = node;
      this.shape = shape;
    }
  }
}
