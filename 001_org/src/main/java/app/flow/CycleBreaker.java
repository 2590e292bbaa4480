/*
 * Rewrites the edges of a directed acyclic graph around its topological order. Every public
 * operation first calls topologicalOrder, which numbers the nodes, throws GraphException when
 * numbering fails, and sorts edges with a comparator over those numbers. The resulting num array,
 * indexed by node index, is used to list nodes in topological order and split them into
 * edge-linked chains (collectComponents). breakCycles uses computeDistances to find, for each
 * chain, the earliest node each node reaches, then adds direct edges. transitiveReduction drops or
 * collects edges implied by longer paths. cutCycles replaces all edges by the chain edges.
 */
package app.flow;

import app.table.Cursor2;
import app.table.Edge2;
import app.table.EdgeCursor2;
import app.table.EdgeList;
import app.table.Graph2;
import app.table.GraphException;
import app.table.Node2;
import app.table.NodeList2;
import app.table.LinkedObjectList;
import app.util.BitUtil;
import app.util.Comparators;

public class CycleBreaker {

  public static int counter;

  /**
   * Runs the Config traversal to record two numbers per node, indexed by node index, then moves
   * into newArcs each edge whose source has the larger first number but the smaller second. With
   * Config.stopped clear, a null newArcs is first replaced by a fresh list, so the additions
   * always have a target.
   */
  private static void removeBackArcs(Graph2 g, EdgeList newArcs) {
    if (!Config.stopped) {
      newArcs = (newArcs != null) ? newArcs : new EdgeList();
    }
    EdgeList as = newArcs;
    int[] dfnums = new int[g.nodeCount()];
    int[] compNumbers = new int[g.nodeCount()];
    Config d =
        new Config() {
          protected void visit(Node2 n, int dfnum, int cnum) {
            dfnums[n.index()] = dfnum;
            compNumbers[n.index()] = cnum;
          }
        };
    d.run(g);
    // Edges running against the DFS numbering are recorded and removed.
    for (EdgeCursor2 ec = g.edges(); ec.hasCurrent(); ) {
      Edge2 e = ec.current();
      int vidx = e.source().index();
      int widx = e.target().index();
      if (!Config.stopped) {
        if (dfnums[vidx] > dfnums[widx]) {
          if (!Config.stopped) {
            // Example: a source with numbers (4, 1) and a target with (2, 3) passes both tests, so
            // the edge is removed; a source with (4, 5) against the same target stays.
            if (compNumbers[vidx] < compNumbers[widx]) {
              as.add(e);
              g.removeEdge(e);
            }
          } else {
            g.removeEdge(e);
          }
        }
        ec.advance();
      }
      if (Config.stopped) {
        break;
      }
    }
  }

  /**
   * Replaces every edge of an acyclic graph with the edges of the chains found by
   * collectComponents, so consecutive chain members are joined and no edge links two chains;
   * returns true after rebuilding, false for a graph with no nodes.
   */
  private static boolean cutCycles(Graph2 g) {
    boolean stopped = Config.stopped;
    int[] num = topologicalOrder(g);
    int status = num.length;
    if (!stopped) {
      if (status != 0) {
        // Listing nodes by topological number makes collectComponents build chains that run
        // forward along that order.
        NodeList2 nl = GraphHelper.nodesByIndex(g, num);
        LinkedObjectList covers = new LinkedObjectList();
        collectComponents(nl, covers);
        NodeList2[] scCovers = new NodeList2[covers.size()];
        covers.toArray(scCovers);
        // Removing all edges is safe here because the chains were already captured as node lists
        // in scCovers.
        for (EdgeCursor2 ec = g.edges(); ec.hasCurrent(); ) {
          g.removeEdge(ec.current());
          ec.advance();
          if (stopped) break;
        }
        // Each component becomes a simple chain of edges.
        for (int i = 0; i < scCovers.length; i++) {
          Cursor2 nc = scCovers[i].cursor();
          Node2 prev = nc.current();
          nc.advance();
          // A chain of one node creates no edge; for a chain a, b, c the loop creates a->b and
          // then b->c.
          while (nc.hasCurrent()) {
            Node2 temp = prev;
            prev = nc.current();
            g.createEdge(temp, prev);
            nc.advance();
            if (stopped) break;
          }
          if (stopped) break;
        }
        return true;
      }
      status = 0;
    }
    return (status & 1) != 0;
  }

  /**
   * Passes no list, so created edges are not reported.
   */
  public static void breakCycles(Graph2 g) {
    breakCycles(g, null);
  }

  /**
   * Adds edges that make every reachable node a direct successor. For node v and chain i,
   * distances[i][vnum] is the lowest topological number in chain i that v reaches; every chain
   * member at or after it is reachable along the chain, so v->w is created for each such w other
   * than v itself. Created edges go to newArcs when it is non-null.
   */
  public static void breakCycles(Graph2 g, EdgeList newArcs) {
    boolean stopped = Config.stopped;
    int[] num = topologicalOrder(g);
    NodeList2 list = GraphHelper.nodesByIndex(g, num);
    LinkedObjectList covering = new LinkedObjectList();
    collectComponents(list, covering);
    NodeList2[] scCovers = new NodeList2[covering.size()];
    covering.toArray(scCovers);
    // The list is rebuilt because collectComponents removes nodes from the one it is given.
    list = GraphHelper.nodesByIndex(g, num);
    int[][] distances = computeDistances(scCovers, list, num);
    for (Cursor2 nc = g.nodes(); nc.hasCurrent(); ) {
      Node2 v = nc.current();
      int vnum = num[v.index()];
      int i = 0;
      Cursor2 cursor;
      while (true) {
        if (i < scCovers.length) {
          cursor = scCovers[i].cursor();
          if (stopped) {
            cursor = nc;
            break;
          }
          while (cursor.hasCurrent()) {
            Node2 w = cursor.current();
            if (!stopped) {
              // Example: if chain i holds nodes numbered 2, 5 and 7 and v first reaches 5,
              // distances[i][vnum] is 5, so v gets edges to the nodes numbered 5 and 7 but not 2.
              if (distances[i][vnum] <= num[w.index()] && v != w) {
                Graph2 graph = g;
                Node2 u = v;
                Node2 node = w;
                if (!stopped) {
                  // An existing v->w edge is left alone, so no parallel edge is added and newArcs
                  // lists only created edges.
                  if (u.getEdgeTo(node) != null) {
                    cursor.advance();
                    continue;
                  }
                  graph = g;
                  u = v;
                  node = w;
                }
                Edge2 e = graph.createEdge(u, node);
                if (!stopped) {
                  if (newArcs != null) {
                    newArcs.add(e);
                  }
                  cursor.advance();
                }
              } else {
                cursor.advance();
              }
            }
            if (stopped) {
              break;
            }
          }
          i++;
          if (!stopped) {
            continue;
          }
        }
        cursor = nc;
        break;
      }
      // After the chain loop, cursor refers to nc, so this advance moves on to the next node v.
      cursor.advance();
      if (stopped) {
        return;
      }
    }
  }

  /**
   * Passes no list, so transitive edges are removed rather than collected.
   */
  public static void transitiveReduction(Graph2 g) {
    transitiveReduction(g, null);
  }

  /**
   * Visits nodes from the highest topological number down. For each node u, reachable[vrank]
   * gathers every rank reachable through u's out-edges, with markList preventing ranks from being
   * merged twice. An out-edge u->x is transitive when some rank strictly between u and x is
   * reachable from u and itself reaches x. Each such edge, parallel copies included, is added once
   * to newArcs (markEdges tracks edge indices), or removed when newArcs is null.
   */
  public static void transitiveReduction(Graph2 g, EdgeList newArcs) {
    boolean stopped = Config.stopped;
    int[] num = topologicalOrder(g);
    NodeList2 list = GraphHelper.nodesByIndex(g, num);
    Node2[] nodeArray = list.toNodeArray();
    int nodeCount = num.length;
    boolean[][] reachable = new boolean[nodeCount][nodeCount];
    boolean[] markList = new boolean[nodeCount];
    boolean[] markEdges = null;
    if (newArcs != null) {
      markEdges = new boolean[g.edgeCount()];
      if (stopped) {
        markEdges = null;
      }
    }
    int vrank = nodeCount - 1;
    while (true) {
      if (vrank > -1) {
        int i = 0;
        while (true) {
          if (i < nodeCount) {
            reachable[vrank][i] = false;
            i++;
            if (stopped) {
              reachable[vrank][vrank] = true;
              markList[vrank] = true;
              break;
            }
          } else {
            // A node always reaches itself; marking its own rank keeps the merge below from
            // revisiting it.
            reachable[vrank][vrank] = true;
            markList[vrank] = true;
            break;
          }
        }
        Node2 u = nodeArray[vrank];

        // An out-edge is transitive when its target is also reached through
        // an intermediate node; such edges are collected if a list is given,
        // otherwise removed.
        for (Edge2 e = u.firstOutEdge(); e != null; e = e.nextOutEdge()) {
          Node2 node = e.target();
          int rank = num[node.index()];
          boolean marked = markList[rank];
          if (!stopped) {

            // A marked target rank was reached through an earlier target whose row already holds
            // everything this target reaches, so the merge is skipped.
            if (!marked) {
              for (int n = rank; n < nodeCount; n++) {
                marked = reachable[rank][n];
                if (stopped) {
                  break;
                }
                if (marked) {
                  marked = markList[n];
                  if (!marked) {
                    markList[n] = true;
                    reachable[vrank][n] = true;
                  }
                }
              }
            }
            // Example: with ranks a=0, b=1, c=2 and edges a->b, b->c, a->c, when a->b is visited
            // before a->c, rank 1 is reachable from a and reaches 2, so a->c is found transitive.
            for (int n = vrank + 1; n < rank; n++) {
              marked = reachable[vrank][n];
              if (stopped) {
                break;
              }
              if (marked) {
                marked = reachable[n][rank];
              }
              if (marked) {
                if (newArcs != null) {

                  // The shorter list (the target's in-edges or u's out-edges) is scanned to find
                  // every u->node edge, including parallel ones.
                  if (node.inDegree() < u.outDegree()) {
                    for (Edge2 f = node.firstInEdge(); f != null; f = f.nextInEdge()) {
                      if (f.source() == u)
                        if (!markEdges[f.index()] && !stopped) {
                          markEdges[f.index()] = true;
                          newArcs.add(f);
                        }
                    }
                  } else {
                    for (Edge2 f = u.firstOutEdge(); f != null; f = f.nextOutEdge()) {
                      if (f.target() == node)
                        if (!markEdges[f.index()] && !stopped) {
                          markEdges[f.index()] = true;
                          newArcs.add(f);
                        }
                    }
                  }
                } else if (node.inDegree() < u.outDegree()) {
                  for (Edge2 f = node.firstInEdge(); f != null; f = f.nextInEdge()) {
                    if (f.source() == u) {
                      g.removeEdge(f);
                    }
                  }
                } else {
                  for (Edge2 f = u.firstOutEdge(); f != null; f = f.nextOutEdge()) {
                    if (f.target() == node) {
                      g.removeEdge(f);
                    }
                  }
                }
              }
            }
          }
          if (stopped) break;
        }
        // Every mark set for this node lies in its reachable row, so clearing those restores
        // markList to all false for the next lower rank.
        for (int n = vrank; n < nodeCount; n++) {
          if (reachable[vrank][n]) {
            markList[n] = false;
          }
        }
        vrank--;
        if (!stopped) {
          continue;
        }
      }
      break;
    }
  }

  /**
   * Splits the nodes, in list order, into chains and empties the input. Each chain starts at the
   * first remaining node, then scans the rest in order and appends any node that the last appended
   * node has an edge to. Example: order a, b, c, d with edges a->c, c->d, b->d gives chains [a, c,
   * d] and [b].
   */
  private static void collectComponents(NodeList2 nodes, LinkedObjectList components) {
    boolean stopped = Config.stopped;
    // Each component is a chain in which every node has an edge to the one before it.
    while (!nodes.isEmpty()) {
      NodeList2 list = new NodeList2();
      Node2 node = nodes.first();
      nodes.remove(node);
      list.add(node);
      Node2 root = node;
      for (Cursor2 nc = (nodes).cursor(); nc.hasCurrent(); ) {
        Node2 other = nc.current();
        if (!stopped) {
          node = root;
          if (stopped) {
            break;
          }
          if (node.getEdgeTo(other) != null) {
            nodes.remove(other);
            list.add(other);
            root = other;
          }
          nc.advance();
        }
        if (stopped) {
          break;
        }
      }
      components.add(list);
      if (stopped) {
        break;
      }
    }
  }

  /**
   * Returns distances[i][t], for each chain i and topological number t, as the lowest topological
   * number in chain i reachable from the node numbered t (itself included), or Integer.MAX_VALUE
   * when none is. componentIndex first maps each topological number to its chain.
   */
  private static int[][] computeDistances(NodeList2[] components, NodeList2 nodeSet, int[] number) {
    boolean stopped = Config.stopped;
    NodeList2[] lists;
    int[] componentIndex = new int[number.length];
    int i = 0;
    while (true) {
      if (i < components.length) {
        lists = components;
        if (stopped) {
          break;
        }
        Cursor2 nc = lists[i].cursor();
        while (true) {
          if (nc.hasCurrent()) {
            Node2 node = nc.current();
            componentIndex[number[node.index()]] = i;
            nc.advance();
            if (stopped) {
              break;
            }
          } else {
            i++;
            break;
          }
        }
        if (!stopped) {
          continue;
        }
      }
      lists = components;
      break;
    }

    int[][] distances = new int[lists.length][componentIndex.length];
    i = 0;
    while (true) {
      if (i < components.length) {
        int j = 0;
        while (true) {
          if (j < componentIndex.length) {
            // Integer.MAX_VALUE stands for nothing reached and loses to any real number in
            // Math.min.
            distances[i][j] = Integer.MAX_VALUE;
            j++;
            if (!stopped) continue;
          } else {
            i++;
          }
          break;
        }
        if (!stopped) {
          continue;
        }
      }
      break;
    }
    // Successors must come first, so the walk starts at the last node in topological order and
    // steps back (prev moves the cursor one node back).
    Cursor2 nc = nodeSet.cursor();
    nc.toLast();
    int more = nc.hasCurrent() ? 1 : 0;
    block13:
    while (true) {
      if (more != 0) {
        int ni = number[nc.current().index()];
        // Successors have higher numbers and were finished earlier in this backward walk, so
        // taking the minimum over each successor's row pulls in everything it reaches.
        for (EdgeCursor2 ec = nc.current().outEdges(); ec.hasCurrent(); ) {
          int wi = number[ec.current().target().index()];
          if (!stopped) {
            if (wi <= distances[componentIndex[wi]][wi]) {
              for (int j = 0; j < components.length; j++) {
                distances[j][ni] = Math.min(distances[j][ni], distances[j][wi]);
                if (stopped) {
                  break block13;
                }
              }
            }
            ec.advance();
          }
          if (!stopped) {
            continue;
          }
          break block13;
        }
        // Set after the minimum so a node counts as reaching itself; successors have only higher
        // numbers, so its own number is the lowest value in its chain. Example: with chain 0 = {2,
        // 5} and node 1 having an edge to 5, distances[0][1] ends as 5.
        distances[componentIndex[ni]][ni] = ni;
        nc.prev();
        if (!stopped) {
          more = nc.hasCurrent() ? 1 : 0;
          continue;
        }
        break;
      }
      break;
    }
    return distances;
  }

  /**
   * Fills num so that num[node.index()] is the node's topological number. When Config.stopped is
   * clear, it throws if numbering fails, then sorts the edges with a comparator reading those
   * numbers through a node map.
   */
  private static int[] topologicalOrder(Graph2 g) {
    int[] num = new int[g.nodeCount()];
    boolean status = GraphHelper.topologicalNumbering(g, num);
    if (!Config.stopped) {
      if (!status) {
        throw new GraphException("Graph must be acyclic for this operation");
      }
      g.sortEdges(null, Comparators.secondaryIntComparator(BitUtil.createNodeMap(num)));
    }
    return num;
  }
}
