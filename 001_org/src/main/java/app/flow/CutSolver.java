package app.flow;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.util.DoubleBoxer;
import app.util.Log;
import app.avltree.DegreeCounter;

public class CutSolver {

  public static void markAllArcs(final Graph2 graph,
                                 final EdgeMap2 edgeBoolArray) {
    // Every edge gets cost 1, so nodes are ranked by the smaller of their in-degree and
    // out-degree.
    markCheapestCut(graph, edgeBoolArray, DoubleBoxer.constant(new Double(1)));
  }

  public static int iterations;

  /**
   * Takes the nodes in order of the smaller of their summed incoming and
   * outgoing edge costs. For each node, the edges not yet handled are
   * handled: if its incoming cost is at least its outgoing cost, its outgoing
   * edges are marked, else its incoming edges. The costs of handled edges are
   * subtracted from the sums of their other endpoints.
   *
   * @param graph    The graph
   * @param arcBools The storage for markings, all edges are reset first
   * @param costs    The edge costs
   */
  public static void markCheapestCut(final Graph2 graph, final
                                     EdgeMap2 arcBools,
                                     DataProvider2 costs) {
    boolean b = Config.skip;

    // cancel, inCost and outCost are sized by count but addressed by index(). Node and edge
    // indices must stay below nodeCount and edgeCount.
    final int size = graph.edgeCount();

    EdgeCursor2 ai = graph.edges();
    while (ai.hasCurrent()) {
      arcBools.setBool(ai.current(), false);
      ai.advance();
      if (b) {
        break;
      }
    }

    final boolean[] cancel = new boolean[size];
    final double[] inCost = new double[graph.nodeCount()];
    final double[] outCost = new double[graph.nodeCount()];

    Node2 cheapest = null;
    final DegreeCounter n = new DegreeCounter(graph);
    boolean found = false;
    final Cursor2 graphNodes = graph.nodes();
    while (graphNodes.hasCurrent()) {
      final Node2 gn = graphNodes.current();

      double iC = 0;
      double oC = 0;

      Edge2 adj = gn.firstOutEdge();
      while (adj != null) {
        oC += costs.getDouble(adj);

        adj = adj.nextOutEdge();
        if (b) {
          break;
        }
      }

      adj = gn.firstInEdge();
      while (adj != null) {
        iC += costs.getDouble(adj);

        adj = adj.nextInEdge();
        if (b) {
          break;
        }
      }

      // Example: out cost 3 and in cost 1 give priority 1. Since the in cost is below the out
      // cost, that node's incoming edges get marked.
      n.add(gn, Math.min(oC, iC));
      outCost[gn.index()] = oC;
      inCost[gn.index()] = iC;
      // This only feeds the log line. found starts false, so cheapest is replaced by removeMin
      // before it is handled.
      cheapest = gn;
      Log.log(cheapest + "  " + "inCost = " +
                 inCost[cheapest.index()] +
                 "  " + "outCost = " + outCost[cheapest.index()]);
      graphNodes.advance();
      if (b) {
        break;
      }
    }
    do {
      if (found) {
        final Node2 g = cheapest;
        final int idx = g.index();
        Log.log(cheapest + "  " + "inCost = " +
                   inCost[cheapest.index()] +
                   "  " + "outCost = " + outCost[cheapest.index()]);
        //  outgoing edges are marked
        if (inCost[idx] >= outCost[idx]) {
          Edge2 cA = g.firstOutEdge();
          while (cA != null) {
            final int cAI = cA.index();
            if (!b && !cancel[cAI]) {
              Node2 opNode = cA.target();
              final int opIdx = opNode.index();
              // Each edge is handled once, by whichever endpoint leaves the queue first. cancel
              // keeps its cost from being subtracted twice.
              inCost[opIdx] -= costs.getDouble(cA);
              arcBools.setBool(cA, true);
              // An edge that is not cancelled still has an endpoint in the queue, so the priority
              // update hits a queued node.
              n.changePriority(opNode, Math.min(inCost[opIdx], outCost[opIdx]));
              cancel[cAI] = true;
            }
            cA = cA.nextOutEdge();
            if (b) {
              break;
            }
          }

          cA = g.firstInEdge();
          while (cA != null) {
            final int cAI = cA.index();
            if (!b && !cancel[cAI]) {
              Node2 opNode = cA.source();
              final int opIdx = opNode.index();
              outCost[opIdx] -= costs.getDouble(cA);
              n.changePriority(opNode, Math.min(inCost[opIdx], outCost[opIdx]));
              cancel[cAI] = true;
            }
            cA = cA.nextInEdge();
            if (b) {
              break;
            }
          }

          found = false;
          continue;
        }
        //	 incoming edges are marked
        Edge2 cA = g.firstOutEdge();
        while (cA != null) {
          final int cAI = cA.index();
          if (!b && !cancel[cAI]) {
            Node2 opNode = cA.target();
            final int opIdx = opNode.index();
            inCost[opIdx] -= costs.getDouble(cA);
            n.changePriority(opNode, Math.min(inCost[opIdx], outCost[opIdx]));
            cancel[cAI] = true;
          }
          cA = cA.nextOutEdge();
          if (b) {
            break;
          }
        }

        cA = g.firstInEdge();
        while (cA != null) {
          final int cAI = cA.index();
          if (!b &&
              !cancel[cAI]) {
            Node2 opNode = cA.source();
            final int opIdx = opNode.index();
            outCost[opIdx] -= costs.getDouble(cA);
            arcBools.setBool(cA, true);
            n.changePriority(opNode, Math.min(inCost[opIdx],
                                      outCost[opIdx]));
            cancel[cAI] = true;
          }
          cA = cA.nextInEdge();
          if (b) {
            break;
          }
        }
        found = false;
        continue;
      }

      //  no more queued nodes
      if (n.isEmpty()) {
        break;
      }
      cheapest = n.removeMin();
      found = true;
    } while (!b);
  }

  /**
   * Marks every edge whose source has a smaller value from GraphHelper than
   * its target. All other edges are unmarked.
   *
   * @param graph 	  The graph
   * @param arcMap   The arcMap
   */
  public static void markShortestArcs(final Graph2 graph, final EdgeMap2 arcMap) {
    boolean b = Config.skip;

    int[] ranks = new int[graph.nodeCount()];
    // ranks is addressed by node index and sized by nodeCount. Edges between nodes of equal rank
    // stay unmarked.
    GraphHelper.assignRanks(graph, ranks);
    EdgeCursor2 ai = graph.edges();
    while (ai.hasCurrent()) {
      final Edge2 cA = ai.current();
      arcMap.setBool(cA, false);
      if (b) {
        break;
      }
      if (ranks[cA.source().index()] < ranks[cA.target().index()]) {
        arcMap.setBool(cA, true);
      }
      ai.advance();
    }
  }

  /**
   * Returns the edges of a cycle found by a depth-first search; the list is
   * empty if no cycle was found.
   *
   * @param graph The graph
   * @param bothArcsMarked passed on to the search
   * @return The edges of the cycle
   */
  public static EdgeList buildCycleTree(final Graph2 graph,
                                        final boolean bothArcsMarked) {
    EdgeList cycle = new EdgeList();
    CycleVisitor visitor = new CycleVisitor(cycle);
    // The flag is passed on as is.
    visitor.setDirected(bothArcsMarked);
    visitor.run(graph);
    return cycle;
  }
}
