package app.table;

/**
 * Explicit-step iteration: check hasNext2, read currentValue, then call advance.
 */
public interface Walker {
  boolean hasNext2();

  void advance();

  /** Moves to the first element. */
  void rewind();

  /** Moves one element back. */
  void removeCurrent();

  /** Moves to the last element. */
  void isDone();

  Object currentValue();

  int size3();
}
