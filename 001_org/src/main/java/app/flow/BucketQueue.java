/*
 * Keeps active nodes in one list per height, with a count of stored nodes and top, an upper bound
 * on the highest non-empty bucket. poll lowers top past empty or missing buckets before popping,
 * and returns null once top goes below 0. add grows the array as needed, push only forwards to
 * add, and reset drops every bucket.
 */
package app.flow;

import app.table.Node2;
import app.table.NodeList2;

/**
 * Active nodes of the max flow in buckets by height; poll gives a node of the greatest height.
 */
class BucketQueue implements FlowListener {
  private NodeList2[] buckets;
  private int top = -1;
  private int size;

  BucketQueue(int maxHeight) {
    buckets = new NodeList2[maxHeight + 1];
  }

  public Node2 poll() {
    while (top >= 0 && (buckets[top] == null || buckets[top].isEmpty())) {
      top--;
    }
    if (top < 0) {
      return null;
    }
    size--;
    return buckets[top].pop();
  }

  public void push(Node2 vertex, int height) {
    add(vertex, height);
  }

  public void add(Node2 vertex, int height) {
    // A height past the array grows it to twice its length, or to height + 1 if that is larger;
    // for example, length 5 and height 12 give 13.
    if (height >= buckets.length) {
      NodeList2[] larger = new NodeList2[Math.max(height + 1, 2 * buckets.length)];
      System.arraycopy(buckets, 0, larger, 0, buckets.length);
      buckets = larger;
    }
    if (buckets[height] == null) {
      buckets[height] = new NodeList2();
    }
    buckets[height].add(vertex);
    top = Math.max(top, height);
    size++;
  }

  public boolean hasNone() {
    return size == 0;
  }

  public void reset() {
    for (int i = 0; i < buckets.length; i++) {
      buckets[i] = null;
    }
    top = -1;
    size = 0;
  }
}
