package app.table;

/**
 * Walker over edges that also exposes the current Edge2.
 */
public interface EdgeCursor2 extends Walker {
  public Edge2 current();

  /** Moves to the next edge; from the last one to the first. */
  public void cyclicNext();

  /** Moves to the previous edge; from the first one to the last. */
  public void cyclicPrev();
}
