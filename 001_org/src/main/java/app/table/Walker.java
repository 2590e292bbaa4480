package app.table;

/**
 * Explicit-step iteration: check hasCurrent, read currentValue, then call advance.
 */
public interface Walker {
  boolean hasCurrent();

  void advance();

  /** Moves to the first element. */
  void rewind();

  /** Moves one element back. */
  void prev();

  /** Moves to the last element. */
  void toLast();

  Object currentValue();

  int size();
}
