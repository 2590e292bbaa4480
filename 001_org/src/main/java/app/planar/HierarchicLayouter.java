package app.planar;

import app.layout.GraphIndex;
import app.layout.LayoutResult;
import app.layout.Rectangle2;
import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.Storage2;
import app.util.DelegatingDataMap;
import app.util.Log;

import java.util.ArrayList;
import java.util.Comparator;

/** Orders the nodes of a planar graph by a sweep, lets a FlowPathFinder
 * compute the used edges and the two paths, splits the edges at each node
 * into a left and a right side and reorders the incidences of every node
 * accordingly. Finally the face of a chosen edge is made the outer face. */
public class HierarchicLayouter implements LayoutStage {

  /** Compares edges by their position in a given list. */
  public static class IndexComparator implements Comparator {

    /**
     * Null until setList is called, so compare must not run before it.
     */
    EdgeList list;
    public IndexComparator() { list = null; }
    /** Set the list whose order is used for comparing.*/
    public void setList(EdgeList list) { this.list = list; }
    public static int counter;
    /**
     * Sorts by position in the list: edges at positions 0 and 2 give -2, so the first edge sorts
     * first.
     */
    public int compare(Object o1, Object o2) {
      Edge2 e1 = (Edge2)o1;
      Edge2 e2 = (Edge2)o2;
      int i1 = list.indexOf(e1);
      int i2 = list.indexOf(e2);
      return (i1 - i2);
    }
  }// IndexComparator

  /** Compares edges by the sweep index of their opposite node relative to a
   reference node. Edges on the same side come with the larger distance
   first, edges on different sides with the smaller offset first.*/
  public static class DownwardEdgeComparator implements Comparator {

    /** Reference node of the compared edges*/
    Node2 node;
    /** Sweep index of every node*/
    int[] index;
    public DownwardEdgeComparator() { node = null; index = null; }
    /** Set the sweep index array used for comparing.*/
    public void setIndex(int[] index) { this.index = index; }
    /** Set the reference node.*/
    public void setNode(Node2 node) { this.node = node; }
    public static int counter;
    /**
     * setIndex and setNode must be called first. Example with the node at index 5: opposites at 9
     * and 7 (offsets 4 and 2) give 9 before 7; opposites at 3 and 1 (offsets -2 and -4) give 3
     * before 1; opposites at 3 and 7 give 3 before 7.
     */
    public int compare(Object o1, Object o2) {
      Edge2 e1 = (Edge2)o1;
      Edge2 e2 = (Edge2)o2;
      int i = index[node.index()];
      int i1 = index[e1.opposite(node).index()] - i;
      int i2 = index[e2.opposite(node).index()] - i;
      if (i1 > 0 && i2 > 0) {
        if (i1 > i2) return -1;
        if (i1 < i2) return 1;
        return 0;
      }
      if (i1 < 0 && i2 < 0) {
        if (i1 > i2) return -1;
        if (i1 < i2) return 1;
        return 0;
      }
      // Reached for mixed signs and whenever an offset is 0, which happens when the opposite node
      // has the same index as the reference node.
      if (i1 > i2) return 1;
      if (i1 < i2) return -1;
      return 0;
    }
  }//DownwardEdgeComparator

  /** Compares edges by the sweep index of their opposite node relative to a
   reference node. Edges on the same side come with the smaller offset
   first, edges on different sides with the larger offset first.*/
  public static class UpwardEdgeComparator implements Comparator {

    /** Reference node of the compared edges*/
    Node2 node;
    /** Sweep index of every node*/
    int[] index;
    public UpwardEdgeComparator() { node = null; index = null; }
    /** Set the sweep index array used for comparing.*/
    public void setIndex(int[] index) { this.index = index; }
    /** Set the reference node.*/
    public void setNode(Node2 node) { this.node = node; }
    public static boolean flipped;
    /**
     * Mirror of DownwardEdgeComparator with the node at index 5: opposites at 7 and 9 give 7
     * before 9, 1 and 3 give 1 before 3, 7 and 3 give 7 before 3.
     */
    public int compare(Object o1, Object o2) {
      Edge2 e1 = (Edge2)o1;
      Edge2 e2 = (Edge2)o2;
      int i = index[node.index()];
      int i1 = index[e1.opposite(node).index()] - i;
      int i2 = index[e2.opposite(node).index()] - i;
      if (i1 > 0 && i2 > 0) {
        if (i1 > i2) return 1;
        if (i1 < i2) return -1;
        return 0;
      }
      if (i1 < 0 && i2 < 0) {
        if (i1 > i2) return 1;
        if (i1 < i2) return -1;
        return 0;
      }
      // An offset of 0 also ends up here, as in the downward comparator.
      if (i1 > i2) return -1;
      if (i1 < i2) return 1;
      return 0;
    }
  }// UpwardEdgeComparator

  /** Orders the incidences of a node by the built edge list.*/
  protected IndexComparator indexComparator;
  /** Sorts the edges of the first path at a node.*/
  protected DownwardEdgeComparator downComparator;
  /** Sorts the edges of the second path at a node.*/
  protected UpwardEdgeComparator upComparator;

  /** Layout graph passed to 'layout'.*/
  protected Graph2Wrapper graph;
  /** The graph held by the layout graph*/
  protected app.table.Graph2 planarGraph;
  /** Set once 'layout' has run.*/
  protected boolean initialized;

  /** Computes the node order of the sweep.*/
  protected NodeSorter nodeSorter;
  /** Data provider passed to the flow path finder; gives 1 for every key*/
  protected EdgeMap2 nodeSizer;
  /** Edge whose face becomes the outer face*/
  protected Edge2 dummyEdge = null;
  /** First node of the sweep order that has incident edges*/
  protected Node2 startNode = null;
  /** Edges reported as used by the flow path finder */
  protected EdgeList planarEdges;
  /** First and last node of the sweep order*/
  protected Node2 leftmostNode = null;
  protected Node2 rightmostNode = null;
  /** If set, the node sorting is repeated up to maxIterations times and the
   order with the fewest used edges is kept*/
  private boolean compact;
  private int maxIterations = 50;
  public static int marker;

  /**
   * One instance of each comparator is reused for every node, so its reference node is set again
   * before each sort.
   */
  public HierarchicLayouter() {
    this.initialized    = false;
    this.downComparator = new DownwardEdgeComparator();
    this.upComparator   = new UpwardEdgeComparator();
    this.indexComparator= new IndexComparator();
    this.nodeSorter     = new NodeSorter();
    // Every key gets weight 1, so the flow path finder weighs all edges alike.
    nodeSizer = new DelegatingDataMap() {
      //every key has the value 1
      public int getInt(Object obj) { return 1; }
    };
  }// constructor

  public void setCompact(boolean compact) { this.compact = compact; }
  public boolean isCompact() { return compact; }
  /** Set the number of maximum allowed iterations*/
  public void setMaxIterations(int iterations) { maxIterations = iterations; }
  /** Get the number of maximum allowed iterations*/
  public int getMaxIterations() { return maxIterations; }

  /**
   * An empty graph also sets initialized, so this returns an empty list rather than throwing.
   */
  public EdgeList getPlanarEdges() {
    if (!initialized) {
      throw new RuntimeException(
        "Invalid Execution Order: call 'createPlanarization' first!");
    }//if
    return planarEdges;
  }// getPlanarEdges

  /** Get the first node of the sweep order.*/
  public Node2 getLeftmostNode() {
    // After layout on an empty graph this returns the value left from an earlier call, or null.
    if (!initialized) {
      throw new RuntimeException(
        "Invalid Execution Order: call 'assignUpward' first!");
    }//if
    return leftmostNode;
  }// getLeftmostNode

  /** Get the last node of the sweep order.*/
  public Node2 getRightmostNode() {
    if (!initialized) {
      throw new RuntimeException(
        "Invalid Execution Order: call 'assignUpward' first!");
    }//if
    return rightmostNode;
  }// getRightmostNode

  /** Computes the sweep order and the used edges, splits the incident edges
   of every node, reorders the incidences of every node and sets the outer
   face. A graph without nodes or edges only gets an empty edge list.*/
  public void layout(Graph2Wrapper graph) {
    this.graph = graph; planarGraph = graph.getGraph();
    dummyEdge = null;
    // Without nodes or edges there is no sweep order and no start node, so all later steps are
    // skipped.
    if (planarGraph.nodeCount() == 0 || planarGraph.edgeCount() == 0) {
      this.planarEdges = new EdgeList();
      this.initialized = true;
      return;
    }//if
    nodeSorter.initialize(planarGraph);
    nodeSorter.setCompact(compact);
    int size = planarGraph.nodeCount();
    int[] sweepIndex = new int[size];
    FlowPathFinder flow = new FlowPathFinder(planarGraph, nodeSizer);
    NodeList2 sortedNodes = computeSweepOrder(sweepIndex, flow);
    // Solves once more with the final order, since in compact mode the last attempt need not be
    // the best one.
    flow.solve(sortedNodes, sweepIndex);
    planarEdges = flow.getUsedEdges();
    Storage2 planarLeftList = planarGraph.createNodeMap();
    Storage2 planarRightList = planarGraph.createNodeMap();
    // Must run before routeEdges, which reads both maps.
    partitionEdges(planarLeftList, planarRightList, sortedNodes);
    EdgeList planarBestList = new EdgeList();
    for (Object e : flow.getBestPath()) planarBestList.add(e);
    EdgeList planarAltList = new EdgeList();
    for (Object e : flow.getAltPath()) planarAltList.add(e);
    routeEdges(
      planarBestList, planarAltList, planarLeftList, planarRightList,
      sweepIndex);
    planarGraph.disposeNodeMap(planarLeftList);
    planarGraph.disposeNodeMap(planarRightList);
    // Faces are computed only after the incidences have been reordered, since faces follow the
    // incidence order.
    graph.reset();
    // Falls back to the first edge when routeEdges chose none.
    if (dummyEdge == null) dummyEdge = planarGraph.firstEdge();
    graph.setOuterFace(graph.getFace(dummyEdge));
    initialized = true;
    postProcess();
  }// layout

  /** Computes the node order and stores the 1-based position of every node
   in sweepIndex. In compact mode the order with the fewest used edges is
   kept. Also sets the leftmost, rightmost and start node.*/
  protected NodeList2 computeSweepOrder(int[] sweepIndex, FlowPathFinder flow) {
    NodeList2 sortedNodes = new NodeList2();
    NodeList2 bestSortedNodes = null;
    int index;
    // In compact mode maxIterations must be at least 1; otherwise bestSortedNodes stays null and
    // the indexing below fails on the null list.
    if (compact) {
      int minsize = Integer.MAX_VALUE;
      for (int i = 0; i < maxIterations; i++) {
        // No attempt can use fewer than 0 edges, so trying again cannot improve the result.
        if (minsize <= 0) break;
        nodeSorter.computeOrder(sortedNodes);
        // Positions start at 1, so a node that is not in the order keeps index 0. Order a, b, c
        // gives 1, 2, 3.
        index = 1; //base index
        Cursor2 cursor = sortedNodes.cursor();
        Node2 node;
        while (cursor.hasCurrent()) {
          node = cursor.current();
          sweepIndex[node.index()] = index++;
          cursor.advance();
        }//while
        flow.solve(sortedNodes, sweepIndex);
        planarEdges = flow.getUsedEdges();
        // Only a strictly smaller count replaces the best order, so among orders that tie the
        // first one found is kept.
        if (minsize > planarEdges.size()) {
          minsize = planarEdges.size();
          // Copied because sortedNodes is passed to computeOrder again in the next attempt.
          bestSortedNodes = new NodeList2();
          cursor = sortedNodes.cursor();
          while (cursor.hasCurrent()) {
            node = cursor.current();
            bestSortedNodes.add(node);
            cursor.advance();
          }//while
        }//if
        // Reinserts the used edges so that the next attempt starts from the same graph.
        EdgeCursor2 edgeCursor = planarEdges.cursor();
        Edge2 edge;
        while (edgeCursor.hasCurrent()) {
          edge = edgeCursor.current();
          planarGraph.reinsertEdge(edge);
          edgeCursor.advance();
        }//while
      }//for
      sortedNodes = bestSortedNodes;
    } else {
      nodeSorter.computeOrder(sortedNodes);
    }//if
    // Rewritten here because the loop left the indices of the last attempt, not of the best order.
    index = 1;//base index
    Cursor2 cursor = sortedNodes.cursor();
    Node2 node;
    while (cursor.hasCurrent()) {
      node = cursor.current();
      sweepIndex[node.index()] = index++;
      cursor.advance();
    }//while
    cursor = sortedNodes.cursor();
    // The graph has nodes at this point, so the list is not empty.
    cursor.rewind();
    leftmostNode = cursor.current();
    cursor.toLast();
    rightmostNode = cursor.current();
    cursor = sortedNodes.cursor();
    // Skips isolated nodes. Some node has edges because the graph has edges.
    while (cursor.hasCurrent()) {
      node = cursor.current();
      if (node.degree() != 0) {
        startNode = node;
        break;
      }//if
      cursor.advance();
    }//while
    return sortedNodes;
  }// computeSweepOrder

  /** For every node stores the edge to its predecessor in the order as left
   edge and the edge to its successor as right edge.*/
  protected void partitionEdges(
    Storage2 leftList, Storage2 rightList, NodeList2 ordering) {
    Cursor2 cursor;
    Node2 node;
    ListCell nodeCursorInfo;
    Edge2 edge;
    EdgeCursor2 edgeCursor;
    cursor = ordering.cursor();
    // Clears both maps, so a node with no edge to a neighbour in the order gets null.
    while (cursor.hasCurrent()) {
      node = cursor.current();
      leftList.set(node, null);
      rightList.set(node, null);
      cursor.advance();
    }//while
    cursor = ordering.cursor();
    while (cursor.hasCurrent()) {
      node = cursor.current();
      nodeCursorInfo = ordering.findCell(node);
      edgeCursor = node.edges();
      while (edgeCursor.hasCurrent()) {
        edge = edgeCursor.current();
        // The first node has no predecessor and the last has no successor, so these checks guard
        // predCell and succCell. With several edges to the same neighbour, the last one seen is
        // kept. An edge that matches the predecessor is not checked against the successor.
        if (node != ordering.first()
            && edge.opposite(node) == (Node2)ordering.cyclicPrev(nodeCursorInfo).getValue()) {
          leftList.set(node, edge);
        } else if (node != ordering.last()
            && edge.opposite(node) == (Node2)ordering.cyclicNext(nodeCursorInfo).getValue()) {
          rightList.set(node, edge);
        }//if
        edgeCursor.advance();
      }//while
      cursor.advance();
    }//while
  }// partitionEdges

  /** Reorders the incidences of every node: left edge, edges of the first
   path, right edge, edges of the second path.*/
  protected void routeEdges(
    EdgeList bestORlist, EdgeList altORlist, Storage2 leftMap,
    Storage2 rightMap, int[] ranks) {
    Storage2 incomingEdgeMap = planarGraph.createNodeMap();
    Storage2 outgoingEdgeMap = planarGraph.createNodeMap();
    // Each path edge is listed at both of its endpoints.
    indexEdgesByNode(bestORlist, incomingEdgeMap);
    indexEdgesByNode(altORlist, outgoingEdgeMap);
    // Must come before the loop, which looks up reverse edges with getReverse.
    unhideEdges();
    downComparator.setIndex(ranks);
    upComparator.setIndex(ranks);
    EdgeList newList;
    EdgeList incomingEdgeList, outgoingEdgeList;
    Cursor2 cursor = planarGraph.nodes();
    Node2 node;
    Edge2 edge;
    EdgeCursor2 edgeCursor;

    while (cursor.hasCurrent()) {
      node = cursor.current();
      newList = new EdgeList();
      incomingEdgeList = (EdgeList)incomingEdgeMap.get(node);
      if (incomingEdgeList != null) {
        downComparator.setNode(node);
        incomingEdgeList.sort(downComparator);
      }//if
      outgoingEdgeList = (EdgeList)outgoingEdgeMap.get(node);
      if (outgoingEdgeList != null) {
        upComparator.setNode(node);
        outgoingEdgeList.sort(upComparator);
      }//if
      edge = (Edge2)leftMap.get(node);
      if (edge != null) {
        if (edge.source() == node) {
          newList.add(edge);
        } else {
          // The reverse is taken so that every entry of newList starts at this node.
          newList.add(graph.getReverseEdge(edge));
        }//if
      }//if
      if (incomingEdgeList != null) {
        edgeCursor = incomingEdgeList.cursor();
        while (edgeCursor.hasCurrent()) {
          edge = edgeCursor.current();
          if (edge.source() != node) {
            newList.add(graph.getReverseEdge(edge));
          } else {
            newList.add(edge);
          }//if
          // At the start node the first edge added after the left edge becomes the outer-face
          // edge. The left edge itself is never chosen, and an edge already chosen in this run is
          // kept.
          if (node == startNode && dummyEdge == null) {
            dummyEdge = newList.last();
          }//if
          edgeCursor.advance();
        }//while
      }//if
      edge = (Edge2)rightMap.get(node);
      if (edge != null) {
        if (edge.source() == node) {
          newList.add(edge);
        } else {
          newList.add(graph.getReverseEdge(edge));
        }//if
        if (node == startNode && dummyEdge == null) {
          dummyEdge = newList.last();
        }//if
      }//if
      if (outgoingEdgeList != null) {
        edgeCursor = outgoingEdgeList.cursor();
        while (edgeCursor.hasCurrent()) {
          edge = edgeCursor.current();
          if (edge.source() != node) {
            newList.add(graph.getReverseEdge(edge));
          } else {
            newList.add(edge);
          }//if
          if (node == startNode && dummyEdge == null) {
            dummyEdge = newList.last();
          }//if
          edgeCursor.advance();
        }//while
      }//if
      indexComparator.setList(newList);
      // Incidences are ordered left edge, first path, right edge, second path.
      planarGraph.sortEdges(indexComparator, null);
      cursor.advance();
    }//while
    planarGraph.disposeNodeMap(incomingEdgeMap);
    planarGraph.disposeNodeMap(outgoingEdgeMap);
  }// routeEdges

  /** Builds a layout with the nodes placed by sweep index and one bend per
   edge of the two lists.*/
  protected void computeEdgeLayout(
    EdgeList bestEdges, EdgeList altEdges, int[] index) {
    LayoutResult layout = new LayoutResult();
    GraphIndex path;
    Rectangle2 nodeGeometry;
    Node2 node;
    int incidenceDistance;
    Cursor2 cursor = planarGraph.nodes();
    while (cursor.hasCurrent()) {
      node = cursor.current();
      nodeGeometry = new Rectangle2();
      nodeGeometry.setSize(20.0, 20.0);
      nodeGeometry.setPosition(40 * index[node.index()], 0.0);
      layout.setNodeLayout(node, nodeGeometry);
      cursor.advance();
    }//while
    EdgeCursor2 edgeCursor = bestEdges.cursor();
    while (edgeCursor.hasCurrent()) {
      path = new GraphIndex();
      // difference of the sweep indices of target and source
      incidenceDistance = index[edgeCursor.current().target().index()] -
        index[edgeCursor.current().source().index()];
      path.addBend(
        40 * index[edgeCursor.current().source().index()] + 20 * incidenceDistance + 10,
        -20 * incidenceDistance);
      layout.setEdgeLayout(edgeCursor.current(), path);
      edgeCursor.advance();
    }//while
    edgeCursor = altEdges.cursor();
    while (edgeCursor.hasCurrent()) {
      path = new GraphIndex();
      // difference of the sweep indices of target and source
      incidenceDistance = index[edgeCursor.current().target().index()] -
        index[edgeCursor.current().source().index()];
      path.addBend(
        40 * index[edgeCursor.current().source().index()] + 20 * incidenceDistance + 10,
        20 * incidenceDistance);
      layout.setEdgeLayout(edgeCursor.current(), path);
      edgeCursor.advance();
    }//while
  }// computeEdgeLayout

  /** Debug method for printing incident edge sets*/
  protected void printIncidentEdges(
    Storage2 leftMap, Storage2 rightMap, EdgeMap2 leftEdgeMap,
    EdgeMap2 rightEdgeMap) {
    Cursor2 cursor;
    Node2 node;
    EdgeList list;
    EdgeCursor2 edgeCursor;

    Log.print("INCIDENT EDGES");
    cursor = planarGraph.nodes();
    while (cursor.hasCurrent()) {
      node = cursor.current();
      Log.print(" Node: " + node + " ->: " + (Edge2)rightEdgeMap.get(node));
      Log.print(" Node: " + node + " <-: " + (Edge2)leftEdgeMap.get(node));
      list = (EdgeList)leftMap.get(node);
      if (list != null) {
        edgeCursor = list.cursor();
        while (edgeCursor.hasCurrent()) {
          Log.print("  MIS1: Node: " + node + " Edge: " + edgeCursor.current());
          edgeCursor.advance();
        }//while
      }//if
      list = (EdgeList)rightMap.get(node);
      if (list != null) {
        edgeCursor = list.cursor();
        while (edgeCursor.hasCurrent()) {
          Log.print("  MIS2: Node: " + node + " Edge: " + edgeCursor.current());
          edgeCursor.advance();
        }//while
      }//if
      cursor.advance();
    }//while
  }// printIncidentEdges

  /** Adds every edge of the list to the lists of its source and its target
   in the map.*/
  protected void indexEdgesByNode(EdgeList listAll, Storage2 map) {
    EdgeList list;
    Node2 n;
    Edge2 e;
    EdgeCursor2 edgeCursor;
    Object result;
    edgeCursor = listAll.cursor();
    while (edgeCursor.hasCurrent()) {
      e = edgeCursor.current();
      n = e.source();
      result = map.get(n);
      if (result == null) {
        // create a new list for node and store it
        list = new EdgeList();
        list.add(e);
        map.set(n, list);
      } else {
        result = map.get(n);
        ((EdgeList)result).add(e);
      }//if
      n = e.target();
      result = map.get(n);
      if (result == null) {
        // create a new list for node and store it
        list = new EdgeList();
        list.add(e);
        map.set(n, list);
      } else {
        result = map.get(n);
        ((EdgeList)result).add(e);
      }//if
      edgeCursor.advance();
    }//while
  }// indexEdgesByNode

  /** Lets the layout graph create the reverse of every edge of the planar
   graph; the edges are copied first since the graph changes meanwhile.*/
  protected void unhideEdges() {
    EdgeCursor2 edgesToShow;
    EdgeList list;
    // Copied first because createReverse changes the edge set of the graph while the loop runs.
    list = new EdgeList(planarGraph.edges());
    edgesToShow = list.cursor();
    while (edgesToShow.hasCurrent()) {
      graph.createReverse(edgesToShow.current());
      edgesToShow.advance();
    }//while
  }// unhideEdges

  /**
   * Runs at the end of a layout on a non-empty graph, after the outer face is set. It is empty
   * here.
   */
  public void postProcess() {}

  /** Debug method for printing vertex order*/
  protected void printVertexOrder(int sweepIndex[]) {
    Cursor2 cursor;
    Node2 node;

    Log.print("VERTEX ORDER");
    cursor = planarGraph.nodes();
    while (cursor.hasCurrent()) {
      node = cursor.current();
      Log.print("Node: " + node + " index: " + sweepIndex[node.index()]);
      cursor.advance();
    }//while
  }// printVertexOrder

  /** Debug method for printing edge partition*/
  protected void printEdgePartition(ArrayList list1, ArrayList list2) {
    int i;
    EdgeCursor2 edgeCursor;

    Log.print("EDGE PARTITION RESULT");
    Log.print("SET ONE");
    i = 0;
    while (i < list1.size()) {
      Log.print(" edge: " + list1.get(i));
      i++;
    }//while
    Log.print("SET TWO");
    i = 0;
    while (i < list2.size()) {
      Log.print(" edge: " + list2.get(i));
      i++;
    }//while
    Log.print("HIDDEN EDGES");
    edgeCursor = planarEdges.cursor();
    while (edgeCursor.hasCurrent()) {
      Log.print(" edge: " + edgeCursor.current());
      edgeCursor.advance();
    }//while
  }// printEdgePartition

}// HierarchicLayouter
