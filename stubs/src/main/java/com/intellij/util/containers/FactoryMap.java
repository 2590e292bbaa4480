// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.containers;

import java.util.HashMap;

/** A map that makes the value of a missing key on get. */
public abstract class FactoryMap<K, V> extends HashMap<K, V> {
  /** Hides Map.Entry, so that "Entry" in a subclass body means the subclass's own or outer Entry class. */
  private static final class Entry {
  }

  protected abstract V create(K key);

  @SuppressWarnings("unchecked")
  public V get(Object key) {
    V value = super.get(key);
    if (value == null && !containsKey(key)) {
      value = create((K)key);
      put((K)key, value);
    }
    return value;
  }
}
