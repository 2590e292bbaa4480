/*
 * Walker that also gives the current Node2 and can be reset and closed.
 */
package app.table;

public interface Cursor2 extends Walker {
  public Node2 current();

  public void reset();

  public void close();
}
