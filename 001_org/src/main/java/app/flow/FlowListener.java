package app.flow;

import app.table.Node2;

/**
 * The set of active nodes of the push-relabel max flow (MaxFlow), with their heights.
 */
interface FlowListener {
  /** Takes out the next active node to work on, or null when there is none. */
  Node2 poll();

  /** Adds a node that became active at the given height. */
  void push(Node2 vertex, int height);

  /** Adds a node at the given height. */
  void add(Node2 vertex, int height);

  boolean hasNone();

  void reset();
}
