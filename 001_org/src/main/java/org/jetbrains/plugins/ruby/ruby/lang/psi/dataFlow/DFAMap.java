package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow;

import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The state of a data-flow analysis at one instruction: a value per variable name.
 */
public class DFAMap<V> {
  private final Map<String, V> myMap = new HashMap<String, V>();

  /** A new empty map. */
  public static <V> DFAMap<V> empty() {
    return new DFAMap<V>();
  }

  public V get(String name) {
    return myMap.get(name);
  }

  public void put(String name, V value) {
    myMap.put(name, value);
  }

  public boolean containsKey(String name) {
    return myMap.containsKey(name);
  }

  public Set<Map.Entry<String, V>> entrySet() {
    return myMap.entrySet();
  }

  public Collection<V> values() {
    return myMap.values();
  }

  /** Adds the names of this map to the set. */
  public void addKeys(Set<String> keys) {
    keys.addAll(myMap.keySet());
  }

  /** The names both in this map and in the set; with no set, the names of this map. */
  public Set<String> intersectKeys(@Nullable Set<String> keys) {
    final Set<String> result = new HashSet<String>(myMap.keySet());
    if (keys != null) result.retainAll(keys);
    return result;
  }

  public boolean equals(Object obj) {
    return obj instanceof DFAMap && myMap.equals(((DFAMap)obj).myMap);
  }

  public int hashCode() {
    return myMap.hashCode();
  }

  public String toString() {
    return myMap.toString();
  }
}
