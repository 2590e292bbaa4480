package app.util;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue of objects.
 */
public class ObjectQueue extends ArrayDeque {
  public ObjectQueue() {
  }

  public ObjectQueue(int capacity) {
    super(capacity);
  }
}
