package app.table;

/**
 * Walker over edges that also exposes the current Edge2.
 */
public interface EdgeCursor2 extends Walker {
  public Edge2 current();
}
