package app.table;

/**
 * List of nodes.
 */
public class NodeList2 extends LinkedObjectList {
  public NodeList2() {
  }

  public NodeList2(Walker nodes) {
    super(nodes);
  }

  public NodeList2(Node2[] items) {
    for (Node2 item : items) {
      add(item);
    }
  }

  /** The nodes of the walker for which filter.getBool is true. */
  public NodeList2(Walker nodes, DataProvider2 filter) {
    for (; nodes.hasCurrent(); nodes.advance()) {
      if (filter.getBool(nodes.currentValue())) {
        add(nodes.currentValue());
      }
    }
  }

  public Node2 first() {
    return (Node2) super.first();
  }

  public Node2 last() {
    return (Node2) super.last();
  }

  public Node2 pop() {
    return (Node2) super.pop();
  }

  public Cursor2 cursor() {
    return new ArrayWalker.Nodes(toArray(new Object[size]));
  }

  public Node2[] toNodeArray() {
    Node2[] a = new Node2[size];
    int i = 0;
    for (ListCell c = head; c != null; c = c.left) {
      a[i++] = (Node2) c.value;
    }
    return a;
  }
}
