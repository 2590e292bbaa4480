/*
 * Groups nodes into breadth-first layers: the given start nodes form layer 0, and each later layer
 * holds the not-yet-labelled neighbours (or successors, when directed) of the layer before. The
 * overloads fill in defaults and all end in the six-argument method. That method records each
 * reached node's layer index in the storage it is given and leaves -1 on nodes never reached.
 */
package app.flow;

import app.table.*;
import app.util.*;

public class GraphComponents
{
  public static boolean enabled;

  public static NodeList2[] splitComponents(Graph2 g, NodeList2 nodes)
  {
    // The default storage is BitUtil.createNodeMap over an int array with one entry per node.
    return splitComponents(g, nodes, BitUtil.createNodeMap(new int[g.nodeCount()]));
  }

  public static NodeList2[] splitComponents(Graph2 g, DataProvider2 dp)
  {
    NodeList2 nl = new NodeList2(g.nodes(),dp);
    return splitComponents(g, nl);
  }

  public static NodeList2[] splitComponents(Graph2 g, DataProvider2 dp, Storage2 cu)
  {
    NodeList2 nl = new NodeList2(g.nodes(),dp);
    return splitComponents(g, nl, cu);
  }

  public static NodeList2[] splitComponents(Graph2 g, NodeList2 nodes, Storage2 cu)
  {
    return splitComponents(g, nodes, false, cu);
  }

  public static NodeList2[] splitComponents(Graph2 g, NodeList2 nodes, boolean directed, Storage2 cu) 
  {
    return splitComponents(g, nodes, directed, cu, 0);
  }

  // breadth-first layers starting at the given nodes; a positive type limits the number of layers
  public static NodeList2[] splitComponents(Graph2 g, NodeList2 nodes, boolean directed, Storage2 cu, int type)
  {
    boolean stop = Config.interrupted;
    LinkedObjectList nl3 = new LinkedObjectList();
    if (g.isEmpty()) 
      return new NodeList2[0];
    int c_count = 0;
    NodeList2 current = new NodeList2();
    Cursor2 c = g.nodes();
    // Every node is reset to -1 first, which is what marks it unvisited in the loop below.
    while (c.hasCurrent()) {
      Node2 n = c.current();
      cu.setInt(n, -1);
      c.advance();
      if (stop) break;
    }
    c = nodes.cursor();
    while (c.hasCurrent()) {
      Node2 n = c.current();
      // Start nodes are labelled 0 before any expansion, so no later layer can claim them.
      cu.setInt(n, c_count);
      current.add(n);
      c.advance();
      if (stop) break;
    }
    while (!current.isEmpty()) {
      NodeList2 layer = current;
      nl3.add(layer);
      current = new NodeList2();
      c_count++;
      Cursor2 nec;
      c = layer.cursor();
      while (c.hasCurrent()) {
        Node2 n = c.current();
        nec = directed ? n.successors() : n.neighbors();
        while (nec.hasCurrent()) {
          Node2 nk = nec.current();
          // Only nodes still at -1 are taken, so each node enters at most one layer.
          if (cu.getInt(nk) == -1) {
            cu.setInt(nk, c_count);
            current.add(nk);
          }
          nec.advance();
          if (stop) break;
        }
        c.advance();
        if (stop) break;
      }
      // With type 2 the loop stops after adding two layers; nodes of the third layer are already
      // labelled 2 in cu but are not returned.
      if (type > 0 && c_count == type)
        break;
    }  
    return (NodeList2[]) nl3.toArray(new NodeList2[nl3.size()]);
  }
}
