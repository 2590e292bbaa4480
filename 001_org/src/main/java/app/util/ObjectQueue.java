package app.util;

import java.util.LinkedList;

/** A first-in first-out queue of objects; null entries are allowed (callers use them as markers). */
public class ObjectQueue extends LinkedList {
  public ObjectQueue() {
  }

  /** The capacity is only a hint. */
  public ObjectQueue(int capacity) {
  }
}
