package app.graph.edgeshape;

import app.flow.PartitionHelper;
import app.flow.route.EdgeLabeler;
import app.geometry.EdgeBoxSet;
import app.geometry.Point2;
import app.geometry.Size;
import app.layout.GraphView;
import app.layout.Geometry;
import app.layout.LabelLayoutKeys;
import app.layout.EdgeLayout;
import app.planar.EdgeRouteListener;
import app.table.Edge2;
import app.table.Node2;
import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Storage2;
import app.table.EdgeList;
import app.geometry.Box;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Edge bend computation of edge groups.
 */
public class GroupingLayouter {

  protected static final int MIN_GROUP_SIZE = 2;
  public static boolean cancelled = false;

  /** Special data provider key to denote the NodeGroup of dummy nodes belonging to a group*/
  public final static Object DUMMY_GROUP_KEY =
          "y.layout.orthogonal.mixed.GroupingManager: Dummy Node Group";
  /** Size of dummy nodes in the group layout. */
  protected static final Size DUMMY_NODE_SIZE = new Size(2, 2);

  /** EdgeMap that flags the dummy edges and the replacement edges. */
  private EdgeMap2 dummyEdgeFlags;
  /**
   * When false, groups take all their edges, link nodes stay at the origin and the original bends
   * are not copied.
   */
  private boolean enabled = false;

  /** EdgeMap with the source {@link GroupSpec} of each edge. */
  private EdgeMap2 sourceGroupMap = null;

  /** EdgeMap with the target {@link GroupSpec} of each edge. */
  private EdgeMap2 targetGroupMap = null;

  /**
   * Original edges that were replaced by their traces.
   */
  private EdgeList routedEdges = null;

  /**
   * Dummy edges modelling group bends.
   */
  private EdgeList dummyEdges = null;

  /**
   * Maplet <Edge->EdgeTraces>.
   */
  private EdgeMap2 edgeTraces = null;

  /**
   * Map to find the NodeGroup information for every dummy group node.
   */
  private Storage2 nodeGroups = null;

  private ArrayList listeners = new ArrayList();


  /** Returns the EdgeMap that flags the dummy edges and the replacement edges. */
  public EdgeMap2 getDummyEdgeFlags() {
    return dummyEdgeFlags;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enable) {
    enabled = enable;
  }

  /**
   * Adds an <code>EdgeRouteListener</code> to this GroupingLayouter.
   * The listener is notified when edges are replaced by their traces
   * and when they are restored.
   */
  public void addListener(EdgeRouteListener listener) {
    listeners.add(listener);
  }

  /**
   * Removes an <code>EdgeRouteListener</code> from this GroupingLayouter.
   */
  public void removeListener(EdgeRouteListener listener) {
    // Removes only the first occurrence. addListener allows duplicates, which are then notified
    // repeatedly.
    int idx = listeners.indexOf(listener);
    if (idx >= 0) {
      listeners.remove(idx);
    }
  }

  /**
   * Notifies all registered <code>EdgeRouteListener</code>s that an
   * edge was replaced by its traces.
   */
  protected void notifyEdgeBends(Edge2 originalEdge, Edge2[] newTraces) {
    for (int i = 0; i < listeners.size(); i++) {
      ((EdgeRouteListener) listeners.get(i)).mergeEdges(originalEdge, newTraces);
    }
  }

  /**
   * Notifies all registered <code>EdgeRouteListener</code>s that the
   * traces were merged back into the original edge.
   */
  protected void notifyEdgeBendsReversed(Edge2[] oldTraces, Edge2 newGroupEdge) {
    for (int i = 0; i < listeners.size(); i++) {
      ((EdgeRouteListener) listeners.get(i)).splitEdge(oldTraces, newGroupEdge);
    }
  }

  /**
   * nodeWeightMap and portCandidateMap must be non-null whenever a link node is created. This must
   * run before markSubtreeEntry, finishLayout and saveState, which read the maps built here.
   */
  public void doLayout(GraphView graph, Storage2 portCandidateMap,
                       DataProvider2 sourceGroups, DataProvider2 targetGroups,
                       Storage2 nodeWeightMap) {

    nodeGroups = graph.createNodeMap();
    // Registers the NodeGroup of each link node under DUMMY_GROUP_KEY. finishLayout removes it
    // again.
    graph.addDataProvider(DUMMY_GROUP_KEY, nodeGroups);

    // Build sourceGroup map
    sourceGroupMap = graph.createEdgeMap();
    // Without group providers the map stays empty and no edge joins a group.
    if (sourceGroups != null) {
      for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
        Edge2 e = ec.current();
        sourceGroupMap.set(e, sourceGroups.get(e));
      }
    }

    // Build targetGroup map
    targetGroupMap = graph.createEdgeMap();
    if (targetGroups != null) {
      for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
        Edge2 e = ec.current();
        targetGroupMap.set(e, targetGroups.get(e));
      }
    }

    // fuer alle Knoten v
    Node2 [] nodes = graph.getNodeArray();
    Edge2 [] edges = graph.getEdgeArray();
    dummyEdges = new EdgeList();
    HashMap groupKeyMap = new HashMap();

    EdgeMap2 edgeSourceReplacement =
            graph.createEdgeMap();
    EdgeMap2 edgeTargetReplacement =
            graph.createEdgeMap();
    this.dummyEdgeFlags =
            graph.createEdgeMap();
    this.edgeTraces =
            graph.createEdgeMap();

    // Every original edge gets an EdgeTraces here, so later lookups for original edges never yield
    // null.
    for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
      Edge2 e = ec.current();
      edgeTraces.set(e, new EdgeTraces());
    }

    for (int i = 0; i < nodes.length; i++) {
      Node2 node = nodes[i];

      // Dummy-Knoten einfuegen, falls mehr als ein
      // Gruppenbogen am Knoten anliegt
      groupKeyMap.clear();
      // Groups are collected per node, so the map is reset for each node.
      for (EdgeCursor2 ec = node.edges(); ec.hasCurrent(); ec.advance()) {
        Edge2 edge = ec.current();
        // Edges ending at the node use their target group and edges starting there use their
        // source group. Edges without a group collect under the null key, which the HashMap
        // accepts, and are skipped below.
        GroupSpec groupKey = null;
        if (node == edge.source())
          groupKey = (GroupSpec) sourceGroupMap.get(edge);
        else
          groupKey = (GroupSpec) targetGroupMap.get(edge);

        NodeGroup group = (NodeGroup) groupKeyMap.get(groupKey);
        if (group == null) {
          group = new NodeGroup(node, groupKey);
          groupKeyMap.put(groupKey, group);
        }
        // An edge that ends at the node is stored as a "source edge", because it arrives from its
        // source side.
        if (edge.target() == node) {
          group.addSourceEdge(edge);
        } else {
          group.addTargetEdge(edge);
        }
      }

      for (Iterator kIter = groupKeyMap.keySet().iterator();
           kIter.hasNext();) {
        NodeGroup nodeGroup = (NodeGroup) groupKeyMap.get(kIter.next());
        GroupSpec groupKey = nodeGroup.getGroup();
        // Stays at the origin unless a common bend is found, so with enabled unset every link node
        // is centered at the origin.
        Point2 commonBend = Point2.ORIGIN;
        if (groupKey == null || !groupKey.isTargetHorizontal()) {
          continue;
        }
        if (groupKey.isSourceHorizontal()) {
          // edges of the group that end at the node
          boolean createOutgoingEdge = nodeGroup.getSourceCount() > 1;
          if (createOutgoingEdge) {
            EdgeList edgesInGroup = new EdgeList();
            // With enabled unset, all edges of that side are grouped and no bends are copied
            // later.
            if (!enabled) {
              edgesInGroup = nodeGroup.sourceEdges;
            } else {
              commonBend = findCommonBend(graph, nodeGroup,
                      edgesInGroup, false);
              compactGroup(graph, nodeGroup);
            }

            // Create link node and set to fixed bend
            createOutgoingEdge = edgesInGroup.size() > 1;

            if (createOutgoingEdge) {
              Node2 groupLinkNode = graph.createNode();
              graph.setNodeSize(groupLinkNode, DUMMY_NODE_SIZE);
              nodeWeightMap.setInt(groupLinkNode, 1);
              graph.setNodeCenter(groupLinkNode, commonBend);
              portCandidateMap.setBool(groupLinkNode, true);
              nodeGroups.set(groupLinkNode, nodeGroup);

              Edge2 dummyEdge = graph.createEdge(groupLinkNode, node);
              dummyEdges.add(dummyEdge);
              dummyEdgeFlags.setBool(dummyEdge, true);
              targetGroupMap.set(dummyEdge, groupKey);

              // add routes to collected edges in group
              for (EdgeCursor2 ec = edgesInGroup.cursor(); ec.hasCurrent(); ec.advance()) {
                Edge2 sourceEdge = ec.current();
                EdgeTraces traces = (EdgeTraces) edgeTraces.get(sourceEdge);

                edgeTargetReplacement.set(sourceEdge, groupLinkNode);
                traces.setTargetTrace(dummyEdge);
              }
            }
          }

          // edges of the group that start at the node
          createOutgoingEdge = nodeGroup.getTargetCount() > 1;
          if (createOutgoingEdge) {
            EdgeList edgesInGroup = new EdgeList();
            if (!enabled) {
              edgesInGroup = nodeGroup.targetEdges;
            } else {
              commonBend = findCommonBend(graph, nodeGroup,
                      edgesInGroup, true);
              compactGroup(graph, nodeGroup);
            }

            // Create link node and set to fixed bend
            createOutgoingEdge = edgesInGroup.size() > 1;
            if (createOutgoingEdge) {
              Node2 groupLinkNode = graph.createNode();
              portCandidateMap.setBool(groupLinkNode, true);
              nodeGroups.set(groupLinkNode, nodeGroup);
              graph.setNodeSize(groupLinkNode, DUMMY_NODE_SIZE);
              nodeWeightMap.setInt(groupLinkNode, 1);
              graph.setNodeCenter(groupLinkNode, commonBend);

              Edge2 dummyEdge = graph.createEdge(node, groupLinkNode);
              dummyEdges.add(dummyEdge);
              dummyEdgeFlags.setBool(dummyEdge, true);
              sourceGroupMap.set(dummyEdge, groupKey);

              // add routes to collected edges in group
              for (EdgeCursor2 ec = edgesInGroup.cursor();
                   ec.hasCurrent(); ec.advance()) {
                Edge2 sourceEdge = ec.current();
                EdgeTraces traces = (EdgeTraces) edgeTraces.get(sourceEdge);
                edgeSourceReplacement.set(sourceEdge, groupLinkNode);
                traces.setSourceTrace(dummyEdge);
              }
            }
          }
        } else {
          // all edges of the group share one link node
          if (nodeGroup.getEdgeCount() <= 1) {
            // Undirected groups use one link node for both directions. They need at least two
            // edges at the node.
            continue;
          }
          EdgeList edgesInGroup = new EdgeList();
          edgesInGroup = nodeGroup.getAllEdges();
          boolean createOutgoingEdge = edgesInGroup.size() > 1;
          if (createOutgoingEdge) {

            // Create link node and set to fixed bend
            Node2 groupLinkNode = graph.createNode();
            graph.setNodeSize(groupLinkNode, DUMMY_NODE_SIZE);
            nodeWeightMap.setInt(groupLinkNode, 1);
            graph.setNodeCenter(groupLinkNode, commonBend);
            portCandidateMap.setBool(groupLinkNode, true);
            nodeGroups.set(groupLinkNode, nodeGroup);

            Edge2 dummyEdge = graph.createEdge(groupLinkNode, node);
            dummyEdges.add(dummyEdge);
            dummyEdgeFlags.setBool(dummyEdge, true);
            targetGroupMap.set(dummyEdge, groupKey);

            // add routes to collected edges in group
            for (EdgeCursor2 ec = edgesInGroup.cursor(); ec.hasCurrent(); ec.advance()) {
              Edge2 sourceEdge = ec.current();
              EdgeTraces traces = (EdgeTraces) edgeTraces.get(sourceEdge);
              if (sourceEdge.target() == node) {
                edgeTargetReplacement.set(sourceEdge, groupLinkNode);
                traces.setTargetTrace(dummyEdge);
              } else {
                edgeSourceReplacement.set(sourceEdge, groupLinkNode);
                traces.setSourceTrace(dummyEdge);
              }
            }
          }
        }
      }

    }

    routedEdges = new EdgeList();

    EdgeMap2 edgeBendMap = (EdgeMap2) graph.getDataProvider(
            LabelLayoutKeys.EDGE_DATA_KEY);

    // Iterates the edge array taken before any link node or dummy edge existed, so only original
    // edges can be replaced; edges created below are never revisited.
    for (int i = 0; i < edges.length; i++) {
      Edge2 edge = edges[i];
      GroupSpec sourceGroupKey = (GroupSpec) sourceGroupMap.get(edge);
      GroupSpec targetGroupKey = (GroupSpec) targetGroupMap.get(edge);
      Node2 sourceReplacementNode = (Node2) edgeSourceReplacement.get(edge);
      Node2 targetReplacementNode = (Node2) edgeTargetReplacement.get(edge);

      if (sourceReplacementNode != null || targetReplacementNode != null) {
        Edge2 newEdge = null;
        EdgeTraces traces = null;

        // With both ends replaced, the new edge joins the two link nodes and gets no copied bends.
        if (sourceReplacementNode != null && targetReplacementNode != null) {
          // replacement edge between both replacement nodes
          newEdge = graph.createEdge(sourceReplacementNode,
                  targetReplacementNode);
          sourceGroupMap.set(newEdge, sourceGroupKey);
          targetGroupMap.set(newEdge, targetGroupKey);
          traces = (EdgeTraces) edgeTraces.get(edge);
        } else if (sourceReplacementNode != null) {
          // get replacement edge incident to the sourceReplacementNode
          newEdge = graph.createEdge(sourceReplacementNode, edge.target());
          sourceGroupMap.set(newEdge, sourceGroupKey);
          if (enabled) {
            // copy the bends of the original edge, walking from its target
            EdgeLayout er = graph.getEdgeRealizer((Object) edge);

            Vector ps = new Vector();
            // Starting from the target point drops a bend that coincides with the end point, and
            // the equality check drops repeated bends.
            Point2 lastPoint = graph.getEdgeTarget(edge);
            Point2 point = null;
            int size = er.bendCount();
            // Walks the bends backwards from index size-1 down to 1, skipping index 0, the bend
            // where the source link node sits. With bends p0,p1,p2 it collects p2,p1, and the
            // reverse gives p1,p2.
            for (int pos = 1; pos < size; pos++) {
              point = er.getBend(size - pos);
              if (!point.equals(lastPoint)) {
                ps.addElement(point);
                lastPoint = point;
              }
            }
            graph.setEdgeTarget(newEdge, graph.getEdgeTarget(edge));
            // The source end sits at the link node's center, which is placed on the common bend.
            graph.setEdgeSourcePoint(newEdge, Point2.ORIGIN);
            graph.setEdgeBendPath(newEdge,
                    new EdgeBoxSet(ps).reverse());
            Geometry.removeRedundantBends(graph, newEdge);
          }

          traces = (EdgeTraces) edgeTraces.get(edge);
        } else if (targetReplacementNode != null) {
          // get replacement edge incident to the targetReplacementNode
          newEdge = graph.createEdge(edge.source(), targetReplacementNode);
          targetGroupMap.set(newEdge, targetGroupKey);
          if (enabled) {
            // copy the bends of the original edge, walking from its source
            EdgeLayout er = graph.getEdgeRealizer((Object) edge);

            Vector ps = new Vector();
            Point2 lastPoint = graph.getEdgeSource(edge);
            Point2 point = null;
            // Stops before the last bend, the point where the target link node sits. With bends
            // p0,p1,p2 only p0 and p1 are kept.
            int size = er.bendCount() - 1;
            for (int pos = 0; pos < size; pos++) {
              point = er.getBend(pos);
              if (!point.equals(lastPoint)) {
                ps.addElement(point);
                lastPoint = point;
              }
            }
            graph.setEdgeSource(newEdge, graph.getEdgeSource(edge));
            graph.setEdgeTargetPoint(newEdge, Point2.ORIGIN);
            graph.setEdgeBendPath(newEdge, new EdgeBoxSet(ps));
            Geometry.removeRedundantBends(graph, newEdge);
          }

          traces = (EdgeTraces) edgeTraces.get(edge);
        } else {
          traces = (EdgeTraces) edgeTraces.get(edge);
        }
        // Every routed edge gets an original trace, so getTraces returns between one and three
        // edges.
        traces.setOriginalTrace(newEdge);

        // The replacement carries the original edge's data under EDGE_DATA_KEY.
        if (edgeBendMap != null)
          edgeBendMap.set(newEdge, edgeBendMap.get(edge));

        // Replacement edges are flagged like the dummy edges, so the flag map marks every edge
        // this class added.
        dummyEdgeFlags.setBool(newEdge, true);
        notifyEdgeBends(edge, traces.getTraces());
        // Hidden rather than removed, so finishLayout can unhide the same edge and rebuild its
        // bends.
        graph.removeEdge(edge);
        routedEdges.add(edge);
      }
    }
    // The replacement maps are needed only while building the traces.
    graph.disposeEdgeMap(edgeSourceReplacement);
    graph.disposeEdgeMap(edgeTargetReplacement);
  }

  /**
   * Connects the sources of neighbouring incoming group edges whose node
   * bounds overlap, first in the order of the x coordinates, then in the
   * order of the y coordinates.
   */
  void compactGroup(final GraphView graph, NodeGroup nodeGroup) {

    GroupSpec bundle = nodeGroup.getGroup();
    if (bundle.getFlipped()) {
      if (nodeGroup.getSourceCount() > 1) {
        EdgeList sortedEdges = new EdgeList(nodeGroup.sourceEdgesIterator());
        sortedEdges.sort(new Comparator() {
          public int compare(Object o1, Object o2) {
            Node2 n1 = ((Edge2) o1).source();
            Node2 n2 = ((Edge2) o2).source();
            // Nodes compare by center x.
            return Double.compare(graph.getNodeCenterX(n1), graph.getNodeCenterX(n2));
          }
        });
        EdgeCursor2 ec = sortedEdges.cursor();
        // Safe to read the first two edges because this branch requires more than one source edge.
        Edge2 edge1 = ec.current();

        Box pZone1 = graph.getNodeFrame(edge1.source());
        ec.advance();
        for (; ec.hasCurrent(); ec.advance()) {
          Edge2 edge2 = ec.current();
          Box pZone2 = graph.getNodeFrame(edge2.source());
          // Strict comparison: bounds that only touch do not overlap. Bounds at x=0 with width 10
          // and at x=10 are not connected.
          if (pZone1.x < (pZone2.x + pZone2.width)
                  && pZone2.x < (pZone1.x + pZone1.width)) {
            // Only neighbours in the sort order are connected, and not when getEdgeTo already
            // finds an edge between them.
            Edge2 compactEdge = edge1.source().getEdgeTo(edge2.source());
            if (compactEdge == null)
              graph.createEdge(edge1.source(), edge2.source());
          }
          edge1 = edge2;
          pZone1 = pZone2;
        }

        sortedEdges.sort(new Comparator() {
          public int compare(Object o1, Object o2) {
            Node2 n1 = ((Edge2) o1).source();
            Node2 n2 = ((Edge2) o2).source();
            return Double.compare(graph.getNodeCenterY(n1), graph.getNodeCenterY(n2));
          }
        });

        // build direct edges if possible
        ec = sortedEdges.cursor();
        edge1 = ec.current();
        pZone1 = graph.getNodeFrame(edge1.source());
        ec.advance();
        for (; ec.hasCurrent(); ec.advance()) {
          Edge2 edge2 = ec.current();
          Box pZone2 = graph.getNodeFrame(edge2.source());
          if (pZone1.y < (pZone2.y + pZone2.height)
                  && pZone2.y < (pZone1.y + pZone1.height)) {
            Edge2 compactEdge = edge1.source().getEdgeTo(edge2.source());
            if (compactEdge == null)
              graph.createEdge(edge1.source(), edge2.source());
          }
          edge1 = edge2;
          pZone1 = pZone2;
        }
      }

    }
  }

  /**
   * Returns the end point shared by most edges of the specified
   * <code>nodeGroup</code>: the first bend of the edges starting at the node
   * if <code>targetFixed</code>, else the last bend of the edges ending there.
   * The edges of every point that exceeds the previous maximum are added
   * to <code>target</code>.
   */
  Point2 findCommonBend(GraphView graph, NodeGroup nodeGroup, EdgeList target, boolean targetFixed) {
    Point2 commonBend = Point2.ORIGIN;

    HashMap mp = new HashMap();
    for (EdgeCursor2 ec = targetFixed ? nodeGroup.targetEdgesIterator() : nodeGroup.sourceEdgesIterator();
         ec.hasCurrent(); ec.advance()) {
      Edge2 e = ec.current();
      EdgeLayout er = graph.getEdgeRealizer((Object) e);
      int size = er.bendCount();

      // Edges without bends have no end bend and take no part in the count.
      if (size > 0) {
        Point2 key = targetFixed ?
                er.getBend(0) : er.getBend(er.bendCount() - 1);
        ArrayList list = (ArrayList) mp.get(key);
        if (list == null) {
          list = new ArrayList();
          list.add(e);
          mp.put(key, list);
        } else
          list.add(e);
      }
    }

    // Starting at zero lets any non-empty list win. If no edge has bends, the origin is returned
    // and target stays empty, so the caller creates no link node.
    int maxCommon = 0;
    for (Iterator kIter = mp.keySet().iterator();
         kIter.hasNext();) {
      Point2 p = (Point2) kIter.next();
      ArrayList list = (ArrayList) mp.get(p);
      // On a tie the point iterated first keeps the lead, and HashMap iteration order is
      // unspecified. The target list grows with every new maximum, so it can hold edges of several
      // points.
      if (list.size() > maxCommon) {
        maxCommon = list.size();
        commonBend = p;
        target.addAll(list);
      }
    }

    return commonBend;
  }

  /**
   * Disposes the edge maps of this GroupingLayouter on the specified graph.
   */
  public void saveState(Graph2 graph) {
    graph.disposeEdgeMap(edgeTraces);
    graph.disposeEdgeMap(dummyEdgeFlags);
    graph.disposeEdgeMap(sourceGroupMap);
    graph.disposeEdgeMap(targetGroupMap);
  }

  /**
   * Restores the original edges with bends taken from their traces and
   * removes the dummy nodes.
   */
  public void finishLayout(GraphView graph, Storage2 nodeWeightMap) {
    // Null when doLayout has not run, which makes this a no-op.
    if (routedEdges == null)
      return;

    for (EdgeCursor2 ec = routedEdges.cursor(); ec.hasCurrent(); ec.advance()) {
      Edge2 originalEdge = ec.current();
      // Unhidden before the listeners hear of the restore and before the bends are rebuilt.
      graph.reinsertEdge(originalEdge);
      Edge2[] traces = ((EdgeTraces) edgeTraces.get(originalEdge)).getTraces();
      notifyEdgeBendsReversed(traces, originalEdge);
    }

    // restore the original bends
    clearBends(graph);

    // cleanup of newly created nodes
    for (Cursor2 nc = graph.nodes(); nc.hasCurrent(); nc.advance()) {
      Node2 node = nc.current();
      // Removes every node flagged in nodeWeightMap, so that map must flag no node that should
      // remain.
      if (nodeWeightMap.getBool(node))
        graph.removeNode(node);
    }

    graph.removeDataProvider(DUMMY_GROUP_KEY);
    graph.disposeNodeMap(nodeGroups);
  }

  /**
   * Appends the route of the trace edge to the bends of the original edge.
   */
  private void routeEdgeBends(GraphView graph, Edge2 edge, Edge2 traceEdge) {
    if (traceEdge == null)
      return;

    EdgeBoxSet box = graph.getEdgeBendPath(traceEdge);
    EdgeLayout er = graph.getEdgeRealizer((Object) edge);

    if (traceEdge.source() == edge.source()) {
      Point2[] points = box.toPointArray();
      // A trace that starts at the edge's source is the first piece, so it sets the source point
      // and ends at its link node's center.
      er.setSourcePoint(graph.getEdgeRealizer((Object) traceEdge).getSourcePoint());
      for (int pos = 0; pos < points.length; pos++) {
        er.addBend(points[pos].getX(), points[pos].getY());
      }
      er.addBend(graph.getNodeCenterX(traceEdge.target()),
              graph.getNodeCenterY(traceEdge.target()));
    } else if (traceEdge.target() == edge.target()) {
      Point2[] points = box.toPointArray();
      // Avoids adding the link node's center a second time when the preceding trace already ended
      // there.
      if (!er.getBend(er.bendCount() - 1).equals(graph.getNodeCenter(traceEdge.source())))
        er.addBend(graph.getNodeCenterX(traceEdge.source()),
                graph.getNodeCenterY(traceEdge.source()));
      for (int pos = 0; pos < points.length; pos++) {
        er.addBend(points[pos].getX(), points[pos].getY());
      }
      er.setTargetPoint(graph.getEdgeRealizer((Object) traceEdge).getTargetPoint());
    } else if (traceEdge.source() == edge.target()) {
      // the trace runs against the edge, so use its reversed path
      Point2[] points = box.reverse().toPointArray();
      if (!er.getBend(0).equals(graph.getNodeCenter(traceEdge.target())))
        er.addBend(graph.getNodeCenterX(traceEdge.target()),
                graph.getNodeCenterY(traceEdge.target()));
      for (int pos = 0; pos < points.length; pos++) {
        er.addBend(points[pos].getX(), points[pos].getY());
      }
      er.setTargetPoint(graph.getEdgeRealizer((Object) traceEdge).getSourcePoint());
    } else if (traceEdge.target() == edge.source()) {
      // the trace runs against the edge, so use its reversed path
      Point2[] points = box.reverse().toPointArray();
      // A trace that ends at the edge's source is walked backwards, so its target point becomes
      // the edge's source point.
      er.setSourcePoint(graph.getEdgeRealizer((Object) traceEdge).getTargetPoint());
      for (int pos = 0; pos < points.length; pos++) {
        er.addBend(points[pos].getX(), points[pos].getY());
      }
      er.addBend(graph.getNodeCenterX(traceEdge.source()),
              graph.getNodeCenterY(traceEdge.source()));
    } else {
      // A trace joining two link nodes adds both centers around its own bends.
      er.addBend(graph.getNodeCenterX(traceEdge.source()),
              graph.getNodeCenterY(traceEdge.source()));
      Point2[] points = box.toPointArray();
      for (int pos = 0; pos < points.length; pos++) {
        er.addBend(points[pos].getX(), points[pos].getY());
      }
      er.addBend(graph.getNodeCenterX(traceEdge.target()),
              graph.getNodeCenterY(traceEdge.target()));
    }
  }

  /**
   * Clears the bends of the routed edges and rebuilds them from their traces.
   */
  private void clearBends(GraphView graph) {
    for (EdgeCursor2 ec = routedEdges.cursor(); ec.hasCurrent(); ec.advance()) {
      Edge2 edge = ec.current();

      EdgeLayout er = graph.getEdgeRealizer((Object) edge);
      er.clearBends();
      EdgeTraces traces = (EdgeTraces) edgeTraces.get(edge);
      // The order source trace, original trace, target trace appends the bends along the path from
      // source to target. Changing it scrambles the restored route.
      routeEdgeBends(graph, edge, traces.getSourceTrace());
      routeEdgeBends(graph, edge, traces.getOriginalTrace());
      routeEdgeBends(graph, edge, traces.getTargetTrace());
    }
  }

  /**
   * Labels the edges of collapsed groups and marks, starting from the labeled
   * edges of the computed tree, the edges of the reached subtrees.
   */
  public void markSubtreeEntry(GraphView graph, EdgeLabeler labeler, EdgeMap2 treeFlags,
                               Storage2 selfloopFlags, EdgeMap2 subGraphFlags) {

    // Set weights for the tree computation
    EdgeMap2 weightMap = graph.createEdgeMap();
    for (EdgeCursor2 ec = graph.edges(); ec.hasCurrent(); ec.advance()) {
      Edge2 e = ec.current();
      weightMap.setDouble(e, 5.0);

      GroupSpec source = (GroupSpec) sourceGroupMap.get(e);
      GroupSpec target = (GroupSpec) targetGroupMap.get(e);
      boolean s = source == null ? false : source.isSourceVertical();
      boolean t = target == null ? false : target.isSourceVertical();

      // Edges at a collapsed group get label 1 and weight 0, and all other edges get weight 5.
      if (s || t) {
        labeler.setLabel(e, 1);
        weightMap.setDouble(e, 0.0);
      } else {
        labeler.setLabel(e, 0);
      }
      boolean inSubGraph = false;
      if (target == null) {
        inSubGraph = false;
      } else if (target.getFlipped()) {
        inSubGraph = true;
      }
      treeFlags.setBool(e, inSubGraph);
    }

    EdgeList tree = PartitionHelper.spanningTree(graph,
            weightMap);
    graph.disposeEdgeMap(weightMap);

    // flags of the tree edges, indexed by edge index
    boolean treeMap[] = new boolean[graph.edgeCount()];
    for (EdgeCursor2 ec = tree.cursor(); ec.hasCurrent(); ec.advance()) {
      Edge2 e = ec.current();
      treeMap[e.index()] = true;
    }

    boolean nonTreeMap[] = new boolean[graph.edgeCount()];
    if (tree.size() > 0) {
      for (EdgeCursor2 ec = tree.cursor(); ec.hasCurrent(); ec.advance()) {
        Edge2 e = ec.current();
        // nonTreeMap serves as the visited flag, so each tree edge is descended at most once.
        if (!nonTreeMap[e.index()]) {
          boolean subGraphEdge = labeler.getLabel(e) != 0;
          if (subGraphEdge) {
            markSubtree(e.source(), treeMap, nonTreeMap, labeler);
          }
        }
      }

      // label the visited tree edges that are still marked as tree edges
      for (EdgeCursor2 ec = tree.cursor(); ec.hasCurrent(); ec.advance()) {
        Edge2 e = ec.current();
        if (nonTreeMap[e.index()]) {
          // Labels the visited edges that still carry their tree flag and have no label yet.
          if (treeMap[e.index()] && labeler.getLabel(e) == 0)
            labeler.setLabel(e, 1);
        }
      }

    }

    // label the edges at dummy nodes of collapsed groups
    for (Cursor2 nc = graph.nodes(); nc.hasCurrent(); nc.advance()) {
      Node2 node = nc.current();
      if (selfloopFlags.getBool(node)) {
        EdgeCursor2 eCursor = node.edges();
        eCursor.current();
        // Every node flagged in selfloopFlags must be a link node registered in nodeGroups, since
        // its group is dereferenced without a check.
        NodeGroup group = (NodeGroup) nodeGroups.get(node);
        GroupSpec source = group.getGroup();
        if (source.isSourceVertical()) {
          for (; eCursor.hasCurrent(); eCursor.advance()) {
            Edge2 e = eCursor.current();
            if (labeler.getLabel(e) == 0) {
              labeler.setLabel(e, 1);
              subGraphFlags.setBool(e, true);
            }
          }

        }
      }
    }

  }

  /**
   * Visits the tree edges reachable from v and returns whether any of them
   * is labeled; if none is, the tree flags of the unlabeled edges at v are
   * cleared.
   */
  private boolean markSubtree(Node2 v,
                              boolean[] treeMap,
                              boolean[] nonTreeMap,
                              EdgeLabeler labeler) {
    boolean marked = false;

    for (EdgeCursor2 ec = v.edges(); ec.hasCurrent();) {
      Edge2 e = ec.current();
      if (treeMap[e.index()]) {
        if (!nonTreeMap[e.index()]) {
          // Flagged before descending, so the recursion never walks back over the same edge and
          // terminates.
          nonTreeMap[e.index()] = true;
          marked |= markSubtree(e.opposite(v), treeMap, nonTreeMap, labeler);
          marked |= labeler.getLabel(e) != 0;
          ec.advance();
        } else
          ec.advance();
      } else {
        ec.advance();
      }
    }
    // A subtree with no labeled edge loses the tree flags of its unlabeled edges at v, so the pass
    // below labels only subtrees that reach a labeled edge.
    if (!marked) {
      // unmark out of subgraph
      for (EdgeCursor2 ec = v.edges();
           ec.hasCurrent(); ec.advance()) {
        Edge2 e = ec.current();
        if (labeler.getLabel(e) == 0) {
          treeMap[e.index()] = false;
        }
      }
    }
    return marked;
  }

  /**
   * Moves the target port one unit toward the side of the last bend. A last bend at x=10 with the
   * target center at x=20 gives the port (-1, 0).
   */
  private static void adjustEdgeEnd(GraphView graph, Edge2 edge) {
    EdgeLayout er = graph.getEdgeRealizer((Object) edge);
    if (er.bendCount() <= 0) {
      return;
    }

    Point2 p = er.getBend(er.bendCount() - 1);
    if (p.getX() < graph.getNodeCenterX(edge.target())) {
      graph.setEdgeTargetPoint(edge, new Point2(-1, 0));
    } else {
      graph.setEdgeTargetPoint(edge, new Point2(1, 0));
    }

  }

  /**
   * The edges that replace an original edge.
   */
  class EdgeTraces {

    Edge2 sourceTrace, targetTrace, originalTrace;

    /**
     * Return the traces in cyclic order.
     */
    public Edge2[] getTraces() {
      // Nulls are left out, so the array holds one to three edges in path order.
      final EdgeList traces = new EdgeList();
      if (sourceTrace != null)
        traces.add(sourceTrace);
      if (originalTrace != null)
        traces.add(originalTrace);
      if (targetTrace != null)
        traces.add(targetTrace);
      return traces.toEdgeArray();
    }

    public void setSourceTrace(Edge2 e) {
      this.sourceTrace = e;
    }

    public Edge2 getSourceTrace() {
      return this.sourceTrace;
    }

    public void setTargetTrace(Edge2 e) {
      this.targetTrace = e;
    }

    public Edge2 getTargetTrace() {
      return this.targetTrace;
    }

    public void setOriginalTrace(Edge2 e) {
      this.originalTrace = e;
    }

    public Edge2 getOriginalTrace() {
      return originalTrace;
    }

    public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("\nedge contains:");
      buf.append("\n  source trace: ").append(sourceTrace);
      buf.append("\n  original trace: ").append(originalTrace);
      buf.append("\n  target trace: ").append(targetTrace);
      buf.append("\n");
      return buf.toString();
    }

  }

  /**
   * Class representing a group of edges at a node that share the same group.
   */
  public class NodeGroup {


    /** The connecting node. */
    Node2 node;

    /** Edges of this group that end at the node */
    EdgeList sourceEdges = new EdgeList();

    /** Edges of this group that start at the node */
    EdgeList targetEdges = new EdgeList();

    /** The common group */
    GroupSpec group;

    public static int nextId = 0;

    /** Creates a new group of edges at the specified node with the specified group. */
    public NodeGroup(Node2 node, GroupSpec group) {
      this.group = group;
      this.node = node;
    }

    public GroupSpec getGroup() {
      return group;
    }

    public EdgeList getAllEdges() {
      EdgeList list = new EdgeList();
      list.addAll(sourceEdgesIterator());
      list.addAll(targetEdgesIterator());
      return list;
    }

    public Node2 getNode() {
      return this.node;
    }

    /** Returns a cursor for all edges of this NodeGroup. */
    public EdgeCursor2 allEdgesIterator() {
      EdgeList list = getAllEdges();
      return list.cursor();
    }

    /** Returns a cursor for the edges of this NodeGroup that end at the node.
     * @return the edge cursor */
    public EdgeCursor2 sourceEdgesIterator() {

      return sourceEdges.cursor();
    }

    /** Returns a cursor for the edges of this NodeGroup that start at the node.
     * @return the edge cursor */
    public EdgeCursor2 targetEdgesIterator() {

      return targetEdges.cursor();
    }

    /** Returns the number of edges in this NodeGroup i.e.<code>
     * getSourceCount() + getTargetCount()</code> */
    public int getEdgeCount() {
      return getSourceCount() + getTargetCount();
    }

    /** Returns the number of edges of this NodeGroup that end at the node. */
    public int getSourceCount() {
      return sourceEdges.size();
    }

    /** Returns the number of edges of this NodeGroup that start at the node. */
    public int getTargetCount() {
      return targetEdges.size();
    }

    /** Adds the specified edge to the edges of this NodeGroup that end at the node. */
    public void addSourceEdge(Edge2 edge) {
      sourceEdges.add(edge);
    }

    /** Adds the specified edge to the edges of this NodeGroup that start at the node. */
    public void addTargetEdge(Edge2 edge) {
      targetEdges.add(edge);
    }

  }

}
