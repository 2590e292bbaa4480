package app.table;

/**
 * Cell of a LinkedObjectList. left and right have no setters, so only app.table code links nodes.
 */
public class ListCell {
  ListCell left;
  ListCell right;
  Object value;
  public static int count = 0;

  ListCell(Object value) {
    this.value = value;
  }

  public ListCell getLeft() {
    return left;
  }

  public ListCell getRight() {
    return right;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return this.value;
  }
}
