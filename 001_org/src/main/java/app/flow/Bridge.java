package app.flow;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.NodeList2;
import app.table.Storage2;

/**
 * A bridge of a cycle for PlanarityTester: a piece of the graph (inner nodes and the edges at
 * them, or a single chord between two cycle nodes) that detach takes out of the graph and attach
 * puts back.
 */
class Bridge {
  private final NodeList2 nodes = new NodeList2();
  private final EdgeList edges = new EdgeList();
  private Node2 endpoint;

  void addNode(Node2 node) {
    nodes.add(node);
  }

  void addEdge(Edge2 edge) {
    edges.add(edge);
  }

  EdgeCursor2 edges() {
    return edges.cursor();
  }

  /**
   * A bridge that is a path between two cycle nodes (a chord, or inner nodes of two edges each)
   * needs no embedding of its own.
   */
  boolean isSkipped() {
    if (edges.size() != nodes.size() + 1) {
      return false;
    }
    for (int i = 0; i < nodes.size(); i++) {
      int degree = 0;
      for (EdgeCursor2 c = edges.cursor(); c.hasCurrent(); c.advance()) {
        if (c.current().source() == nodes.get(i) || c.current().target() == nodes.get(i)) {
          degree++;
        }
      }
      if (degree != 2) {
        return false;
      }
    }
    return true;
  }

  /** Takes the bridge's edges, then its nodes, out of the graph. */
  void detach(Graph2 graph) {
    for (EdgeCursor2 c = edges.cursor(); c.hasCurrent(); c.advance()) {
      if (graph.contains(c.current())) {
        graph.removeEdge(c.current());
      }
    }
    for (int i = 0; i < nodes.size(); i++) {
      Node2 v = (Node2) nodes.get(i);
      if (graph.contains(v)) {
        graph.removeNode(v);
      }
    }
  }

  /** Puts the bridge's nodes, then its edges, back into the graph where they are missing. */
  void attach(Graph2 graph) {
    for (int i = 0; i < nodes.size(); i++) {
      Node2 v = (Node2) nodes.get(i);
      if (!graph.contains(v)) {
        graph.reinsertNode(v);
      }
    }
    for (EdgeCursor2 c = edges.cursor(); c.hasCurrent(); c.advance()) {
      Edge2 e = c.current();
      if (!graph.contains(e) && graph.contains(e.source()) && graph.contains(e.target())) {
        graph.reinsertEdge(e);
      }
    }
  }

  /** Records this bridge for each of its edges in bridgeMap. */
  void mapEdges(Storage2 cycleNodes, EdgeMap2 bridgeMap) {
    for (EdgeCursor2 c = edges.cursor(); c.hasCurrent(); c.advance()) {
      bridgeMap.set(c.current(), this);
    }
  }

  /** The bridge's node in the conflict graph, or null. */
  Node2 endpoint() {
    return endpoint;
  }

  void setEndpoint(Node2 node) {
    endpoint = node;
  }
}
