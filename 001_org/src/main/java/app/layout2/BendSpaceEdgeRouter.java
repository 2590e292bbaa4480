package app.layout2;

import app.geometry.Point2;
import app.layout.Geometry;
import app.layout.GraphView;
import app.layout.Layouter2;
import app.layout.Terminator;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.LinkedObjectList;
import app.table.Storage2;
import app.util.AbstractDataMap;

/**
 * Subdivides the edges of a graph into segments; used to achieve an edge
 * routing by a node layouter. Afterwards the artificial nodes are removed,
 * resulting in a bended edge routing.
 *
 * @see #setSpacing(double)
 */
public class BendSpaceEdgeRouter implements Terminator {
  Layouter2 layouter;
  double spacing = 100;
  public static int routedCount;

  /**
   * Specifies the ideal length of an edge segment in the input graph. If the
   * actual edge gets longer, additional dummy nodes will be placed to preserve
   * the ideal edge length. Thus the number of added segments depends on the
   * length of the edge.
   *
   * @param spacing
   *            the ideal edge length.
   */
  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /**
   * Retrieves the expected edge length.
   *
   * @see #setSpacing(double)
   */
  public double getSpacing() {
    return spacing;
  }

  public boolean canLayout(GraphView graph) {
    return true;
  }

  public void layout(GraphView graph) {
    // Without a parent layouter nothing is split or laid out.
    if (layouter != null) {
      final Storage2 splitNodes = graph.createNodeMap();
      EdgeMap2 nodeMap = graph.createEdgeMap();

      routeEdges(graph, splitNodes, nodeMap, getSpacing());

      final DataProvider2 edgeSelection = graph
          .getDataProvider(Layouter2.selectedEdgesKey);
      final DataProvider2 nodeSelection = graph
          .getDataProvider(Layouter2.selectedNodesKey);

      // A split node counts as selected only when the edge it replaces is selected; with no edge
      // selection it is unselected, and every other node keeps its own selection.
      AbstractDataMap selectMapper = new AbstractDataMap() {
        public boolean getBool(Object key) {
          Object e = splitNodes.get(key);
          if (e != null) {
            return edgeSelection != null ? edgeSelection.getBool(e)
                : false;
          } else {
            return nodeSelection != null ? nodeSelection.getBool(key)
                : false;
          }
        }
      };

      // The provider is replaced only for the parent's run and restored right after, so callers
      // see their own selection again.
      graph.addDataProvider(Layouter2.selectedNodesKey, selectMapper);

      layouter.layout(graph);

      graph.addDataProvider(Layouter2.selectedNodesKey, nodeSelection);

      // Reads splitNodes, so it must run before that storage is disposed.
      alignEdgeEnds(graph, splitNodes);

      graph.disposeNodeMap(splitNodes);
      graph.disposeEdgeMap(nodeMap);
    }
  }

  private void routeEdges(GraphView graph, Storage2 splitNodes,
      EdgeMap2 nodeMap, double spacing) {
    for (Edge2 e : graph.getEdgeArray()) {
      routeEdge(graph, e, splitNodes, nodeMap, spacing);
    }
  }

  private void routeEdge(GraphView graph, Edge2 e, Storage2 splitNodes,
      EdgeMap2 nodeMap, double spacing) {
    double remainingLen = 0;
    double edgeLen = Geometry.edgeLength(graph, e);
    // Only edges at least twice the spacing are split; the cast floors, so length 250 with spacing
    // 100 gives 2 and a step of 125.
    int numberOfPoints = (int) (edgeLen / spacing);

    if (numberOfPoints > 1) {
      LinkedObjectList bendPoints = graph.getEdgePathList(e);
      Point2 last, p = null;
      double step = edgeLen / numberOfPoints;

      Node2 n, source = e.source();
      // Each chain edge is recorded against the edge it replaces, or against e itself when e has
      // no entry.
      Edge2 mappedEdge = (Edge2) nodeMap.get(e);
      if (mappedEdge == null) {
        mappedEdge = e;
      } else {
        mappedEdge = (Edge2) nodeMap.get(e);
      }
      last = (Point2) bendPoints.pop();

      while (!bendPoints.isEmpty()) {
        p = last;
        last = (Point2) bendPoints.pop();
        double len = Point2.distance(p, last);
        double dx = (last.x - p.x) / len;
        double dy = (last.y - p.y) / len;
        // distance along this segment at which the next split node is placed
        double pos = step - remainingLen;
        // A segment shorter than the distance still owed gets no split node; its whole length
        // carries over.
        if (pos < len) {
          while (pos < len) {
            double x, y;
            x = p.x + pos * dx;
            y = p.y + pos * dy;
            n = graph.createNode();
            graph.setNodeCenter(n, x, y);
            // Tagging each split node with its edge lets the selection mapper and alignEdgeEnds
            // trace it back.
            splitNodes.set(n, mappedEdge);
            nodeMap.set(graph.createEdge(source, n), mappedEdge);
            source = n;
            pos += step;
          }
          // Length left after the last node here; with len 300 and step 125, nodes sit at 125 and
          // 250, leaving 50, so the next segment places its first node at 75.
          remainingLen = len - (pos - step);
        } else {
          remainingLen += len;
        }
      }
      // The chain ends at the real target, after which the original edge is dropped.
      nodeMap.set(graph.createEdge(source, e.target()), mappedEdge);
      graph.removeEdge(e);
    }
  }

  /**
   * Applies toPolyline count times to every edge.
   */
  private void rerouteEdges(GraphView graph, int count) {

    for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
      Edge2 e = ec.current();
      for (int i = 0; i < count; ++i) {
        toPolyline(graph, e);
      }
    }
  }

  /**
   * Replaces the bends with one point per consecutive pair, so n bends become n - 1; an edge
   * without bends is left alone.
   */
  private void toPolyline(GraphView graph, Edge2 e) {
    if (graph.getEdgeBends(e).bendCount() == 0)
      return;

    Point2 bp, ip;
    ip = null;
    LinkedObjectList bends = graph.getEdgeBendList(e);
    bp = (Point2) bends.pop();
    LinkedObjectList newBends = new LinkedObjectList();

    while (!bends.isEmpty()) {
      ip = bp;
      bp = (Point2) bends.pop();
      newBends.add(Point2.between(ip, bp));
    }
    graph.setEdgeBendList(e, newBends);
  }

  /**
   * For each split edge not yet routed, rebuilds its path from the chain of edges through its
   * split nodes, then removes all split nodes.
   */
  private void alignEdgeEnds(GraphView graph, Storage2 splitNodes) {
    Node2 n;
    Object e = null;

    for (Cursor2 cursor = graph.nodes(); cursor.hasCurrent(); cursor
        .advance()) {
      n = cursor.current();
      e = splitNodes.get(n);
      if (e != null) {
        // n is a replacement node
        if (!graph.contains((Edge2) e)) {
          // walk back to the first node of the chain of replacement nodes
          for (Node2 m = n.firstInEdge().source(); splitNodes
              .get(m) != null; m = m.firstInEdge().source()) {
            n = m;
          }
          graph.reinsertEdge((Edge2) e);
          graph.getEdgeBends((Edge2) e).clearBends();
          // the bends of edge e will be generated from the bends of the edges
          // connecting the group of replacement nodes + endpoints of those
          // edges
          // determine a list of points and then set the bends of e
          Edge2 replacedE = n.firstInEdge();
          LinkedObjectList newPath = new LinkedObjectList();
          Point2 last = null, np;
          // Walks forward while the target is still a split node; the final edge into the real
          // target is added after the loop.
          for (; splitNodes.get(replacedE.target()) != null; replacedE = replacedE
              .target().firstOutEdge()) {
            np = graph.getEdgeSource(replacedE);
            // A point equal to the previous one is skipped so joins between chain edges add no
            // duplicate bends.
            if (!np.equals(last)) {
              newPath.add(np);
            }
            newPath.addAll(graph.getEdgeBendList(replacedE));
            last = graph.getEdgeTarget(replacedE);
            if (!last.equals(np)) {
              newPath.add(last);
            }
          }
          np = graph.getEdgeSource(replacedE);
          if (!np.equals(last)) {
            newPath.add(np);
          }
          newPath.addAll(graph.getEdgeBendList(replacedE));
          last = graph.getEdgeTarget(replacedE);
          if (!last.equals(np)) {
            newPath.add(last);
          }
          graph.setEdgePathList((Edge2) e, newPath);
        }
      }
    }

    // now delete the artificial nodes
    for (Cursor2 cursor = graph.nodes(); cursor.hasCurrent(); cursor
        .advance()) {
      if (splitNodes.get(cursor.current()) != null) {
        graph.removeNode(cursor.current());
      }
    }
  }

  /**
   * Returns the average edge length of all edges of <code>graph</code>.
   *
   * @param graph
   *            a graph.
   */
  double averageEdgeLength(GraphView graph) {
    double sum = 0;
    EdgeCursor2 ec;
    for (ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
      sum += edgeLength(graph, ec.current());
    }
    // With no edges this is 0.0 / 0, which gives NaN.
    return sum / graph.edgeCount();
  }

  /**
   * Returns the length of edge <code>e</code> within <code>graph</code>.
   */
  double edgeLength(GraphView graph, Edge2 e) {
    return Geometry.distanceBetweenNodes(graph, e.source(), e.target());
  }

  public void setParent(Layouter2 layouter) {
    this.layouter = layouter;
  }

  public Layouter2 getParent() {
    return layouter;
  }
}
