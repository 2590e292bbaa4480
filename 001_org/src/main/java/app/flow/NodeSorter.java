package app.flow;

import app.table.Cursor2;
import app.table.DataProvider2;
import app.table.Graph2;
import app.table.Node2;
import app.util.AbstractDataMap;

/**
 * Provides a collection of sort methods for nodes.
 */
public final class NodeSorter {

  public static boolean enabled;

  private NodeSorter() {
  }

  /**
   * Creates an array of the nodes sorted by their degree.
   *
   * @param graph The graph
   * @return The sorted array
   */
  public static Node2[] sortNodesByIndex(final Graph2 graph) {
    final DataProvider2 key = new AbstractDataMap() {
      public int getInt(Object node) {
        return ((Node2)node).degree();
      }
    };
    return sortNodesByKey(graph, key);
  }

  /**
   * Creates an array of the nodes sorted by a non-negative int key, keeping
   * the graph's order among nodes with equal keys.
   *
   * @param graph   The graph
   * @param keyList The int key field
   * @return The sorted array
   */
  public static Node2[] sortNodesByKey(final Graph2 graph, final DataProvider2
                                       keyList) {
    // Counting sort in time linear in nodes plus the largest key. Keys must be non-negative,
    // because each key is used as an array index.
    boolean b = Config.skip;

    // An empty graph gives last 0, one bin and an empty array.
    Node2[] nodeArray = new Node2[graph.nodeCount()];

    //  Find the largest key
    int last = 0;
    Cursor2 i = graph.nodes();
    while (i.hasCurrent()) {
      final int key = keyList.getInt(i.current());
      if (key > last) {
        last = key;
      }

      i.advance();
      if (b) {
        break;
      }
    }

    int[] bins = new int[last + 1];
    i = graph.nodes();
    while (i.hasCurrent()) {
      final int key = keyList.getInt(i.current());
      ++bins[key];
      i.advance();
      if (b) {
        break;
      }
    }

    //  Prefix sums of the counts
    for (int j = 1; j < bins.length; j++) {
      bins[j] += bins[j - 1];
      if (b) {
        break;
      }
    }

    //  Shift to get the start position of each key
    for (int j = bins.length - 1; j > 0; j--) {
      bins[j] = bins[j - 1];
      if (b) {
        break;
      }
    }
    bins[0] = 0;

    //  Place the nodes
    i = graph.nodes();
    while (i.hasCurrent()) {
      final Node2 node = i.current();
      // The post-increment moves the start on, so nodes with equal keys keep the graph's order.
      nodeArray[bins[keyList.getInt(node)]++] = node;
      i.advance();
      if (b) {
        break;
      }
    }

    return nodeArray;
  }

}
