package app.avltree;

import app.table.Node2;

/**
 * Priority queue of nodes with int levels (priorities): BucketOrder and KeyedHeapQueue.
 */
public interface BucketStructure {
  boolean isEmpty();

  boolean contains(Node2 n);

  void insert(Node2 n, int level);

  void remove(Node2 n);

  Node2 peekMin();

  Node2 extractMin();

  void decreaseLevel(Node2 n, int level);

  int levelOf(Node2 n);

  void clear();

  /** Frees what the queue holds in its graph. */
  void release();
}
