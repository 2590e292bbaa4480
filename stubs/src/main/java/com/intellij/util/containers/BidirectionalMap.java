// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A map that also finds the keys of a value. */
public class BidirectionalMap<K, V> extends HashMap<K, V> {
  public List<K> getKeysByValue(V value) {
    List<K> keys = new ArrayList<>();
    for (Map.Entry<K, V> e : entrySet()) if (e.getValue().equals(value)) keys.add(e.getKey());
    return keys.isEmpty() ? null : keys;
  }

  public void removeValue(V value) {
    values().removeIf(v -> v.equals(value));
  }
}
