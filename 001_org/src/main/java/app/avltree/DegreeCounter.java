package app.avltree;

import app.table.Graph2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Priority queue of the nodes of a graph with double priorities, smallest first.
 */
public class DegreeCounter {
  private final Graph2 graph;
  private final Storage2 entries;
  private final DoubleHeap heap;

  public DegreeCounter(Graph2 graph) {
    this.graph = graph;
    this.entries = graph.createNodeMap();
    this.heap = new DoubleHeap(graph.nodeCount() + 1);
  }

  public void add(Node2 node, double priority) {
    entries.set(node, heap.insert(priority, node));
  }

  /** The node of least priority; it stays in the queue. */
  public Node2 min() {
    return (Node2) heap.peek().value;
  }

  public Node2 removeMin() {
    DoubleHeap.DoubleNode min = heap.peek();
    heap.remove(min);
    entries.set(min.value, null);
    return (Node2) min.value;
  }

  public void changePriority(Node2 node, double priority) {
    heap.updateKey((DoubleHeap.DoubleNode) entries.get(node), priority);
  }

  /** The smallest priority in the queue, which must not be empty. */
  public double getMinPriority() {
    return heap.peek().key;
  }

  /** The priority of a node in the queue. */
  public double getPriority(Node2 node) {
    return ((DoubleHeap.DoubleNode) entries.get(node)).key;
  }

  public boolean isEmpty() {
    return heap.isEmpty();
  }

  /** Gives the queue's node map back to the graph. */
  public void dispose() {
    graph.disposeNodeMap(entries);
  }
}
