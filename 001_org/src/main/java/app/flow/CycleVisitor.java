package app.flow;

import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Node2;

/**
 * Keeps the current DFS path as a list of edges. Once a cycle is found, the list holds only that
 * cycle and later calls leave it unchanged.
 */
class CycleVisitor extends Config {
  boolean found;
  private final EdgeList cycle;

  CycleVisitor(EdgeList cycle) {
    this.cycle = cycle;
    found = false;
  }

  /**
   * Appends the edge to the current path, or, if the edge leads to a node
   * that is still active, cuts the path down to the cycle closed by the edge.
   *
   * @param edge   the traversed edge
   * @param marked the node the edge leads to
   * @param b      whether the edge is appended to the path
   */
  public void visitEdge(Edge2 edge, Node2 marked, boolean b) {
    boolean b1 = Config.skip;
    if (!b1 && found) {
      return;
    }
    if (b1 || stateMap.get(marked) != active) {
      if (b) {
        cycle.add(edge);
      }
      return;
    }

    found = true;
    // i counts back to the position of the last edge touching marked. Example: with 5 edges where
    // the 3rd touches it, i is 3, and 2 edges are removed.
    int i = cycle.size();
    EdgeCursor2 cycleIt = cycle.cursor();
    cycleIt.toLast();

    // walk back to the last edge at the node
    while (cycleIt.hasCurrent()) {
      Edge2 cE = cycleIt.current();
      if (cE.source() == marked || cycleIt.current().target() == marked) {
        break;
      }
      cycleIt.prev();
      i--;
    }

    // A self-loop is a cycle on its own.
    if (edge.isSelfLoop()) {
      cycle.clear();
    } else {
      // drop the edges in front of the cycle
      while (--i > 0) {
        cycle.pop();
      }
    }
    cycle.add(edge);
  }

  /**
   * Removes the last edge of the current path as long as no cycle was found.
   *
   * @param edge        Edge
   * @param currentNode Node2
   */
  public void postTraverse(Edge2 edge, Node2 currentNode) {
    boolean b = Config.skip;
    if (b || found) {
      return;
    }
    cycle.removeCell(cycle.lastCell());
  }
}
