package app.table;

/**
 * List of edges.
 */
public class EdgeList extends LinkedObjectList {
  public EdgeList() {
  }

  public EdgeList(Walker edges) {
    super(edges);
  }

  public EdgeList(Edge2[] items) {
    for (Edge2 item : items) {
      add(item);
    }
  }

  /** The edges of the walker for which filter.getBool is true. */
  public EdgeList(Walker edges, DataProvider2 filter) {
    for (; edges.hasCurrent(); edges.advance()) {
      if (filter.getBool(edges.currentValue())) {
        add(edges.currentValue());
      }
    }
  }

  public EdgeList(Edge2 edge) {
    add(edge);
  }

  public Edge2 first() {
    return (Edge2) super.first();
  }

  public Edge2 last() {
    return (Edge2) super.last();
  }

  public Edge2 pop() {
    return (Edge2) super.pop();
  }

  public EdgeCursor2 cursor() {
    return new ArrayWalker.Edges(toArray(new Object[size]));
  }

  public Edge2[] toEdgeArray() {
    Edge2[] a = new Edge2[size];
    int i = 0;
    for (ListCell c = head; c != null; c = c.left) {
      a[i++] = (Edge2) c.value;
    }
    return a;
  }
}
