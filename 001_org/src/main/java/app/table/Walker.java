package app.table;

/**
 * Explicit-step iteration: check hasNext2, read currentValue, then call advance.
 */
public interface Walker {
  boolean hasNext2();

  void advance();

  void rewind();

  void removeCurrent();

  boolean isDone();

  Object currentValue();

  int size3();
}
