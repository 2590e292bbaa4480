package app.graph.layout2;

import app.layout.Geometry;
import app.layout.GraphView;
import app.table.Node2;
import app.table.NodeList2;

import java.awt.geom.Rectangle2D;

/**
 * A group's frame is the box around its children; a group without children keeps its own box.
 */
public class DefaultBoundsProvider implements BoundsProvider {
  public Rectangle2D computeBounds(GraphView view, Node2 group, NodeList2 children) {
    if (children.isEmpty()) {
      return Geometry.nodeBounds(view, new NodeList2(new Node2[] {group}).cursor());
    }
    return Geometry.nodeBounds(view, children.cursor());
  }
}
