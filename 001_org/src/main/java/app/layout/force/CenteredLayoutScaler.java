/*
 * Runs an optional core layouter, then, in a grouped graph that has a node selection, fits the
 * content of each selected group node into that node's box minus its insets. A temporary node map
 * sends every other node to its nearest selected ancestor group, or to the hierarchy root, and is
 * handed to a GraphChangeTracker. fitToBounds is then called once per selected group, and the map,
 * tracker buffers and group tracker are released at the end. The private helper centers a set of
 * nodes on a rectangle and pulls them inward to fit it.
 */
package app.layout.force;

import app.layout.GraphView;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter2;
import app.graph.layout2.DataKeys;
import app.graph.layout2.GroupPathTracker;
import app.layout.util.LayoutUtils;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.GraphChangeTracker;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;

class CenteredLayoutScaler extends LayoutAlgorithm {

  public CenteredLayoutScaler(Layouter2 delegate) {
    super(delegate);
  }

  public CenteredLayoutScaler() {
  }

  public boolean canLayout(GraphView graph) {
    return true;
  }

  /**
   * The delegate runs first; then, in a grouped graph with a selection provider, the content of
   * each selected group node is fitted into the node within its insets.
   */
  public void layout(GraphView graph) {
    Layouter2 delegate = getCoreLayouter();
    if (delegate != null) {
      delegate.layout(graph);
    }

    // Either provider may be absent: missing insets fall back to 5 on every side, and a missing
    // selection skips the fitting step entirely.
    DataProvider2 insets = graph.getDataProvider(DataKeys.INSETS);
    DataProvider2 selection = graph.getDataProvider(Layouter2.selectedNodesKey);
    boolean adjust = false;
    Node2 n;

    if (GroupPathTracker.isGrouped(graph)) {
      adjust = true;
    }

    if (adjust && selection != null) {
      Insets defaultInsets = new Insets(5, 5, 5, 5);
      GroupPathTracker tracker = new GroupPathTracker(graph);
      Storage2 splitNodes = graph.createNodeMap();
      HashSet expand = new HashSet();

      for (Cursor2 groupNodes = graph.nodes(); groupNodes.hasCurrent(); groupNodes
          .advance()) {
        n = groupNodes.current();
        if (tracker.isGroup(n)) {
          // Selected groups are only collected here and get no map entry, so they are the targets
          // of fitting rather than members of another group.
          if (selection.getBool(n)) {
            expand.add(n);
            continue;
          }
        }

        // map the node to its nearest selected ancestor, or the root
        Node2 group = tracker.getParent(n);
        // The root is never tested against the selection, so a node whose ancestors are all
        // unselected maps to the root.
        while (group != tracker.getRoot()) {
          boolean isSelected = selection.getBool(group);
          if (isSelected) {
            break;
          }
          group = tracker.getParent(group);
        }
        splitNodes.set(n, group);
      }

      GraphChangeTracker gcl = new GraphChangeTracker(graph, splitNodes);
      for (Iterator expandIt = expand.iterator(); expandIt.hasNext();) {
        Node2 nodeGroup = (Node2) expandIt.next();
        gcl.detach(nodeGroup);
        Insets ins = null;
        if (insets != null) {
          ins = (Insets) insets.get(nodeGroup);
        }
        if (ins == null) {
          ins = defaultInsets;
        }
        // The target is the node's box shrunk by the insets and rounded out to an integer
        // Rectangle by getBounds; for example, a group at x=10 with width 100 and default insets
        // gives x=15, width 90.
        LayoutUtils.fitToBounds(graph, new Rectangle2D.Double(
            graph.getNodeX(nodeGroup) + ins.left,
            graph.getNodeY(nodeGroup) + ins.top,
            graph.getNodeWidth(nodeGroup) - ins.left - ins.right,
            graph.getNodeHeight(nodeGroup) - ins.top - ins.bottom).getBounds());
      }
      gcl.clearBuffers();
      graph.disposeNodeMap(splitNodes);
      tracker.dispose();
    }
  }

  /**
   * Moves the nodes so the center of their joint bounding box lands on the center of bounds, then,
   * on each axis where the box is larger than bounds, pulls the nodes toward that center.
   */
  private void fitGroupToBounds(Rectangle2D bounds, GraphView graph,
      NodeList2 nodes) {

    double xcc = bounds.getCenterX();
    double ycc = bounds.getCenterY();
    double xmi = 0;
    double ymi = 0;
    double xmx = 0;
    double ymx = 0;

    double xc = 0;
    double yc = 0;

    double xbc = 0;
    double ybc = 0;
    double wb = 0;
    double hb = 0;

    xc = xmi = graph.getNodeCenterX(nodes.first())
        - graph.getNodeWidth(nodes.first()) / 2.0;
    yc = ymi = graph.getNodeCenterY(nodes.first())
        - graph.getNodeHeight(nodes.first()) / 2.0;
    xmx = graph.getNodeCenterX(nodes.first())
        + graph.getNodeWidth(nodes.first()) / 2.0;
    ymx = graph.getNodeCenterY(nodes.first())
        + graph.getNodeHeight(nodes.first()) / 2.0;

    Node2 n;
    for (Cursor2 c = nodes.cursor(); c.hasCurrent();) {
      n = c.current();
      xbc = graph.getNodeCenterX(n);
      ybc = graph.getNodeCenterY(n);
      wb = graph.getNodeWidth(n) / 2.0;
      hb = graph.getNodeHeight(n) / 2.0;
      xc += xbc;
      yc += ybc;
      xmi = Math.min(xmi, xbc - wb);
      ymi = Math.min(ymi, ybc - hb);
      xmx = Math.max(xmx, xbc + wb);
      ymx = Math.max(ymx, ybc + hb);
      c.advance();
    }
    xc = xmi + ((xmx - xmi) / 2.0);
    yc = ymi + ((ymx - ymi) / 2.0);

    double dx = xcc - xc;
    double dy = ycc - yc;

    // A factor below 1 means the box is larger than bounds on that axis; a zero-size box gives an
    // infinite or NaN factor, which fails the < 1 tests and leaves that axis unscaled.
    double xs = bounds.getWidth() / (xmx - xmi);
    double ys = bounds.getHeight() / (ymx - ymi);
    double x, y;
    for (Cursor2 c = nodes.cursor(); c.hasCurrent();) {
      n = c.current();
      x = graph.getNodeCenterX(n);
      y = graph.getNodeCenterY(n);
      x += dx;
      y += dy;

      // Nodes are only ever moved inward: the outer edge (left edge if left of center, else right
      // edge) is scaled toward the center and the node keeps its size. Example: with xs = 0.5, a
      // node 20 wide centered at xcc + 80 has its outer edge at xcc + 90, which scales to xcc +
      // 45, so its new center is xcc + 35.
      if (xs < 1) {
        double halfWidth = Math.ceil(graph.getNodeWidth(n) / 2.0);
        if (x < xcc) {
          x = xcc + ((x - halfWidth) - xcc) * xs + halfWidth;
        } else {
          x = xcc + ((x + halfWidth) - xcc) * xs - halfWidth;
        }
      }
      if (ys < 1) {
        double halfHeight = Math.ceil(graph.getNodeHeight(n) / 2.0);
        if (y < ycc) {
          y = ycc + ((y - halfHeight) - ycc) * ys + halfHeight;
        } else {
          y = ycc + ((y + halfHeight) - ycc) * ys - halfHeight;
        }
      }

      graph.setNodeCenter(n, x, y);
      c.advance();
    }
  }
}
