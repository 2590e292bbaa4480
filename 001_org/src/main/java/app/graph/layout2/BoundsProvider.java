/*
 * Declares the callback that returns the rectangle a group node should take, given the view and
 * the group's children.
 */
package app.graph.layout2;

import app.layout.GraphView;
import app.table.Node2;
import app.table.NodeList2;

import java.awt.geom.Rectangle2D;

public interface BoundsProvider {
   Rectangle2D computeBounds(GraphView view, Node2 group, NodeList2 children);
}
