package app.table;

/**
 * Walker over a fixed array of elements: the cursors of lists, nodes and graphs walk a snapshot,
 * so the graph may change while they are used.
 */
class ArrayWalker implements Walker {
  final Object[] items;
  int pos;

  ArrayWalker(Object[] items) {
    this.items = items;
  }

  public boolean hasCurrent() {
    return pos >= 0 && pos < items.length;
  }

  public void advance() {
    pos++;
  }

  public void rewind() {
    pos = 0;
  }

  public void prev() {
    pos--;
  }

  public void toLast() {
    pos = items.length - 1;
  }

  public Object currentValue() {
    return items[pos];
  }

  public int size() {
    return items.length;
  }

  public void reset() {
    rewind();
  }

  public void close() {
  }

  static class Nodes extends ArrayWalker implements Cursor2 {
    Nodes(Object[] items) {
      super(items);
    }

    public Node2 current() {
      return (Node2) items[pos];
    }
  }

  static class Edges extends ArrayWalker implements EdgeCursor2 {
    Edges(Object[] items) {
      super(items);
    }

    public Edge2 current() {
      return (Edge2) items[pos];
    }

    public void cyclicNext() {
      pos = pos + 1 < items.length ? pos + 1 : 0;
    }

    public void cyclicPrev() {
      pos = pos > 0 ? pos - 1 : items.length - 1;
    }
  }
}
