/*
 * Binary tree node with left and right children and a replaceable value; children are only set
 * from inside the package.
 */
package app.table;

public class Node3 {
  Node3 left;
  Node3 right;
  Object value;
  public static int count = 0;

  Node3(Object value) {
    this.value = value;
  }

  public Node3 getLeft() {
    return left;
  }

  public Node3 getRight() {
    return right;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return this.value;
  }
}
