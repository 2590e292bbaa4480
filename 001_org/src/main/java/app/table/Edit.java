package app.table;

/**
 * A change that can be taken back and made again.
 */
public interface Edit {
  void undo();

  void redo();
}
