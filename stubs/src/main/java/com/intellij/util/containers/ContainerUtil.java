// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.containers;

import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContainerUtil {
  public static <T, V> List<V> map(Collection<? extends T> items, Function<T, V> mapping) {
    List<V> result = new ArrayList<V>(items.size());
    for (T item : items) result.add(mapping.fun(item));
    return result;
  }

  public static <T, V> List<V> map(T[] items, Function<T, V> mapping) {
    return map(java.util.Arrays.asList(items), mapping);
  }

  /** The first item the condition accepts, or null. */
  public static <T> T find(Iterable<? extends T> items, com.intellij.openapi.util.Condition<T> condition) {
    for (T item : items) if (condition.value(item)) return item;
    return null;
  }

  public static <T, V> V[] map2Array(Collection<? extends T> items, V[] to, Function<T, V> mapping) {
    return map(items, mapping).toArray(to);
  }
}
