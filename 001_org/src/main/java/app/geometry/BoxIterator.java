package app.geometry;

import app.table.Walker;

/**
 * A cursor on the pieces of a path, from the first piece (start point to second point) to the
 * last one.
 */
public class BoxIterator implements Walker {
  private final EdgeBoxSet path;
  private int pos;

  BoxIterator(EdgeBoxSet path) {
    this.path = path;
  }

  /** The piece the cursor stands on. */
  public Anchor segment() {
    return path.segment(pos);
  }

  public boolean hasCurrent() {
    return pos >= 0 && pos < size();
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
    pos = size() - 1;
  }

  public Object currentValue() {
    return segment();
  }

  public int size() {
    return Math.max(0, path.pointCount() - 1);
  }
}
