/*
 * Orders the nodes of a graph, starting from one edge, using a depth-first numbering with low
 * points followed by a walk that splices paths into a node list. findCut picks the first
 * non-self-loop edge at the graph's first node and hands it to buildCut. buildCut numbers that
 * edge's target 1 and searches from its source starting at 2. It then walks a list that begins
 * source, target, and inserts the newly reached nodes of each path right after the node they came
 * from. The per-node and per-edge maps are fields created at the start of buildCut and disposed at
 * its end, so assignLabels and augmentPath only work inside a buildCut call.
 */
package app.flow;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.ListCell;
import app.table.NodeList2;
import app.table.Storage2;

class ResidualSearch {

  public ResidualSearch(Graph2 graph) {
    this.graph = graph;
  }

  public NodeList2 findCut() {
    boolean b = Config.skip;

    Edge2 edge = null;
    Node2 node = graph.firstNode();

    // Self-loops are skipped because buildCut needs an edge with two distinct endpoints.
    EdgeCursor2 edges = node.edges();
    while (edges.hasCurrent()) {
      Edge2 arc = edges.current();

      if (b) {
        continue;
      }
      if (!arc.isSelfLoop()) {
        edge = arc;
        break;
      } else {
        edges.advance();
      }
    }
    return buildCut(edge);
  }

  // Starts with the endpoints of the given edge and inserts the nodes of
  // further paths behind the node they were reached from, guided by the DFS
  // numbers and low points computed in assignLabels.

  public NodeList2 buildCut(Edge2 edge) {
    boolean b = Config.skip;

    NodeList2 cutSide = new NodeList2();
    NodeList2 toCheck = new NodeList2();
    NodeList2 toAugment = new NodeList2();

    visited = graph.createNodeMap();

    lows = graph.createNodeMap();
    parents = graph.createNodeMap();
    chosen = graph.createNodeMap();
    marked = graph.createEdgeMap();

    Node2 source = edge.source();
    Node2 sink = edge.target();

    // The target is numbered 1 before the search, so the search never enters it as a child, and
    // both endpoints keep the start edge as their parent.
    parents.set(sink, edge);
    parents.set(source, edge);

    Cursor2 nodes = graph.nodes();
    while (nodes.hasCurrent()) {
      lows.set(nodes.current(), new NodeLabel2());
      if (b) {
        break;
      }
      nodes.advance();
      if (b) {
        break;
      }
    }
    NodeLabel2 label = (NodeLabel2)lows.get(sink);
    label.index = 1;
    label.lowlink = 1;
    assignLabels(source, (NodeLabel2)lows.get(source), 2);

    // Marking both endpoints visited makes every augmentPath walk stop at them, and marking the
    // start edge keeps the walk from taking it again.
    visited.setBool(source, true);
    visited.setBool(sink, true);
    marked.setBool(edge, true);

    toCheck.addFirst(sink);
    toCheck.addFirst(source);
    for (ListCell node3 = toCheck.firstCell(); node3 != null; node3 = node3.getLeft()) {
      Node2 currentNode = (Node2)node3.getValue();
      cutSide.add(currentNode);
      if (b) {
        break;
      }
      EdgeCursor2 unmarked = currentNode.edges();
      while (unmarked.hasCurrent()) {
        Edge2 currentArc = unmarked.current();
        if (!b) {
          if (!marked.getBool(currentArc)) {
            marked.setBool(currentArc, true);
            Node2 next = currentArc.opposite(currentNode);
            if (currentNode != next) {
              // A tree edge to a child: follow chosen low edges from the child until an already
              // visited node is reached.
              if (parents.get(next) == currentArc) {
                augmentPath(next, toAugment, chosen);
              } else if (((NodeLabel2)lows.get(currentNode)).index < ((NodeLabel2)
                                                                      lows.get(
                  next)).index) {
                // Otherwise the edge reaches a higher-numbered node that is not its child, so
                // climb parent edges from that node instead.
                augmentPath(next, toAugment, parents);
              }
              for (ListCell addable = toAugment.firstCell(); addable != null; addable =
                   addable.getLeft()) {
                // toAugment holds the path in reverse, and each insertion lands next to the
                // current cell. For a walk a, b, c the list is c, b, a, which yields current, a,
                // b, c.
                toCheck.insertAfter(addable.getValue(), node3);
                if (b) {
                  break;
                }
              }
              toAugment.clear();
            }
          }
          unmarked.advance();
        }
        if (b) {
          break;
        }
      }
    }

    graph.disposeNodeMap(visited);
    graph.disposeNodeMap(lows);
    graph.disposeNodeMap(parents);
    graph.disposeNodeMap(chosen);
    graph.disposeEdgeMap(marked);

    if (Config.skip) {
      Config.skip = !b;
    }
    return cutSide;
  }

  /**
   * Recursive numbering that returns the next free number so sibling subtrees continue the count.
   * An index of 0 means the node is not yet numbered.
   */
  private int assignLabels(Node2 node, NodeLabel2 label, int nextIndex) {
    boolean b = Config.skip;

    label.index = nextIndex;
    label.lowlink = nextIndex;
    nextIndex++;
    EdgeCursor2 outgoing = node.edges();
    while (outgoing.hasCurrent()) {
      Edge2 edge = outgoing.current();
      Node2 opposite = edge.opposite(node);

      if (!b) {
        if (b || opposite != node) {
          NodeLabel2 oppLabel = (NodeLabel2)lows.get(opposite);
          if (oppLabel.index == 0) {
            parents.set(opposite, edge);
            nextIndex = assignLabels(opposite, oppLabel, nextIndex);
            if (!b) {
              if (oppLabel.lowlink < label.lowlink) {
                label.lowlink = oppLabel.lowlink;
                chosen.set(node, edge);
              }
            }
          } else if (oppLabel.index < label.lowlink) {
            label.lowlink = oppLabel.index;
            chosen.set(node, edge);
          }
        }
        outgoing.advance();
      }
      if (b) {
        break;
      }
    }
    return nextIndex;
  }

  class NodeLabel2 {
    int index;
    int lowlink;
  }

  private void augmentPath(Node2 start, NodeList2 pathNodes,
                           Storage2 edgeArray) {
    boolean b = Config.skip;

    Node2 node = start;
    // Every node passed is marked visited and its edge marked, so no node is inserted twice.
    while (!visited.getBool(node)) {
      Edge2 chosenEdge = (Edge2)edgeArray.get(node);
      pathNodes.addFirst(node);
      visited.setBool(node, true);
      marked.setBool(chosenEdge, true);
      node = chosenEdge.opposite(node);
      if (b) {
        break;
      }
    }
  }

  Graph2 graph;
  /**
   * Holds a NodeLabel2 per node with its DFS number and low point.
   */
  Storage2 lows;
  Storage2 visited;
  Storage2 parents;
  /**
   * The edge through which each node's lowlink was last lowered.
   */
  Storage2 chosen;

  Storage2 touched;
  EdgeMap2 marked;
}
