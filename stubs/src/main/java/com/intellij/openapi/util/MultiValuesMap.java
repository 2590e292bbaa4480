// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A map from a key to the set of values put under it. */
public class MultiValuesMap<K, V> {
  private final Map<K, Collection<V>> myMap = new LinkedHashMap<K, Collection<V>>();

  public void put(K key, V value) {
    Collection<V> values = myMap.get(key);
    if (values == null) myMap.put(key, values = new LinkedHashSet<V>());
    values.add(value);
  }

  public Collection<V> get(K key) {
    return myMap.get(key);
  }

  public void remove(K key, V value) {
    Collection<V> values = myMap.get(key);
    if (values != null && values.remove(value) && values.isEmpty()) myMap.remove(key);
  }

  public Collection<V> removeAll(K key) {
    return myMap.remove(key);
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public V getFirst(K key) {
    Collection<V> values = myMap.get(key);
    return values == null || values.isEmpty() ? null : values.iterator().next();
  }

  public Set<K> keySet() {
    return myMap.keySet();
  }

  public boolean containsKey(K key) {
    return myMap.containsKey(key);
  }

  public void clear() {
    myMap.clear();
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }
}
