// Stand-in for the host's collections library (trove), with what this project uses.
package gnu.trove;

import java.util.HashMap;

/** A map from objects to ints; a key not in the map gives 0. */
public class TObjectIntHashMap<K> {
  private final HashMap<K, Integer> myMap = new HashMap<K, Integer>();

  public int get(K key) {
    final Integer value = myMap.get(key);
    return value == null ? 0 : value;
  }

  public int put(K key, int value) {
    final Integer old = myMap.put(key, value);
    return old == null ? 0 : old;
  }
}
