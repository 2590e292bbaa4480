/*
 * Wraps a primitive or object array as a node or edge map: the key's index() picks the slot, and
 * java.lang.reflect.Array reads and writes it, so the array needs a slot for each index in use.
 */
package app.util;

import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.Storage2;
import java.lang.reflect.Array;

/**
 * Node and edge maps kept in an array (int[], double[], boolean[] or Object[]) indexed by the
 * index() of the node or edge. Reads and writes go to the caller's array.
 */
public final class BitUtil {
  private BitUtil() {
  }

  public static Storage2 createNodeMap(Object array) {
    return new ArrayMap(array);
  }

  public static EdgeMap2 createEdgeMap(Object array) {
    return new ArrayMap(array);
  }

  private static final class ArrayMap implements Storage2, EdgeMap2 {
    private final Object array;

    ArrayMap(Object array) {
      this.array = array;
    }

    private static int index(Object key) {
      // Any key that is not a Node2 is cast to Edge2, so other keys throw ClassCastException.
      return key instanceof Node2 ? ((Node2) key).index() : ((Edge2) key).index();
    }

    public Object get(Object key) {
      return Array.get(array, index(key));
    }

    public void set(Object key, Object value) {
      Array.set(array, index(key), value);
    }

    public int getInt(Object key) {
      // Array.get boxes the element, so an int[] holding 3 gives Integer 3; a boolean[] fails the
      // Number cast.
      return ((Number) get(key)).intValue();
    }

    public void setInt(Object key, int value) {
      // Other arrays go through Array.setInt, which widens into long[] or float[] and throws
      // IllegalArgumentException for narrower or object arrays.
      if (array instanceof double[]) {
        Array.setDouble(array, index(key), value);
      } else {
        Array.setInt(array, index(key), value);
      }
    }

    public double getDouble(Object key) {
      return ((Number) get(key)).doubleValue();
    }

    public void setDouble(Object key, double value) {
      Array.setDouble(array, index(key), value);
    }

    public boolean getBool(Object key) {
      // Only a boolean[] works here; Array.getBoolean throws IllegalArgumentException for any
      // other array.
      return Array.getBoolean(array, index(key));
    }

    public void setBool(Object key, boolean value) {
      Array.setBoolean(array, index(key), value);
    }
  }
}
