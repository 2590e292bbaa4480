package app.planar;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Edge2;
import app.table.EdgeList;
import app.table.EdgeMap2;
import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;
import app.avltree.KeyedHeapQueue;

/**
 * Single-source shortest path search with integer edge lengths.
 */
public class PathSolver {

  // ------------------------------------------------------------------------

  public static int instanceCount = 0;
  
  // ------------------------------------------------------------------------

  private KeyedHeapQueue capacity; // priority queue of nodes keyed by distance
  /**
   * Tentative distance per node; Integer.MAX_VALUE marks a node not reached in this search.
   */
  private Storage2 distances; 

  private Graph2 graph;
  private Storage2 nodeMap;
  private EdgeMap2 parentMap; // maps nodes to parent edges
  private boolean initialized = false;

  // ------------------------------------------------------------------------

  public void init(Graph2 g) {
    // init and dispose must alternate: each init creates maps that only dispose releases.
    if (initialized) {
      throw new RuntimeException("IntDSP.init(): already initialized !");
    }

    graph = g;
    nodeMap = graph.createNodeMap();
    
    capacity = new KeyedHeapQueue(graph, nodeMap);
    
    distances = graph.createNodeMap();    
    parentMap = g.createEdgeMap();
    initialized = true;
  } // end method


  public void dispose() {
    if (!initialized) {
      throw new RuntimeException("IntDSP.dispose(): not initialized !");
    }
    capacity.release();
    graph.disposeNodeMap(nodeMap);
    graph.disposeNodeMap(distances);
    graph.disposeEdgeMap(parentMap);
    initialized = false;
  } // end method


  /**
   * Returns the edges of a shortest path from source to target, or null if
   * target cannot be reached.
   */
  public EdgeList findPath(Node2 source, Node2 target, DataProvider2 lengths) {    
    if (!initialized) {
      throw new RuntimeException("IntDSP.start(): not initialized !");
    }
    int size = graph.nodeCount();

    // reset distances
    Cursor2 c = graph.nodes();
    // Every node starts unreached, so distances from an earlier search do not carry into this one.
    while (c.hasCurrent()) {
      this.distances.setInt(c.current(), Integer.MAX_VALUE);
      c.advance();
    }
    this.distances.setInt(source, 0);

    // initialize priority queue
    capacity.clear();
    capacity.insert(source, 0);

    // iterate
    while (!capacity.isEmpty()) {
      Node2 nodeV = capacity.extractMin();
      int pathLen = this.distances.getInt(nodeV);
      if (pathLen == Integer.MAX_VALUE) {
        return null;
      }

      // Stopping once target leaves the queue relies on no edge length being negative, so its
      // distance can no longer shrink.
      if (nodeV == target) {
        break;
      }

      Edge2 edge = nodeV.firstOutEdge();
      while (edge != null) {
        Node2 nodeW = edge.opposite(nodeV);
        int potential = pathLen + lengths.getInt(edge);

        // The strict comparison keeps the first parent edge found when two paths tie.
        if (potential < this.distances.getInt(nodeW)) {

          // decrease the key if nodeW is already queued, otherwise insert it
          if (capacity.contains(nodeW)) {
            capacity.decreaseLevel(nodeW, potential);
          } else {
            capacity.insert(nodeW, potential);
          }

          this.distances.setInt(nodeW, potential);
          this.parentMap.set(nodeW, edge);
        }

        edge = edge.nextOutEdge();
      }
    }

    // now the distance and the path of each node should be updated
    if (this.distances.getInt(target) == Integer.MAX_VALUE) {
      return null;
    }

    // build a path containing <source....to....target>
    EdgeList path = new EdgeList();
    if (source == target) {
      return path;
    }
    // Walk parent edges back from target to source, prepending each, so the list runs source
    // first. Example: parents t<-b, b<-a, a<-s give [s-a, a-b, b-t].
    Node2 current = target;
    Edge2 pred = (Edge2) this.parentMap.get(current);
    path.add(pred);
    while (pred.opposite(current) != source) {
      current = pred.opposite(current);
      pred = (Edge2) this.parentMap.get(current);
      path.addFirst(pred);
    }
    return path; 
  } // end method

} // end class
