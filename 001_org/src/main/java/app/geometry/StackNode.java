package app.geometry;

/**
 * Cell of a NodeStack.
 */
class StackNode {
  final SweepNode item;
  StackNode next;

  StackNode(SweepNode item) {
    this.item = item;
  }
}
