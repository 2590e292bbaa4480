package app.util;

import app.table.Edge2;
import app.table.EdgeMap2;
import app.table.Node2;
import app.table.Storage2;

/**
 * Node and edge maps over arrays, indexed by the index() of the node or edge.
 */
public final class BitUtil {
  private BitUtil() {
  }

  static int indexOf(Object key) {
    return key instanceof Node2 ? ((Node2) key).index() : ((Edge2) key).index();
  }

  /** A node map whose values are the entries of the array. */
  public static Storage2 createStorage(final double[] values) {
    return new ArrayMap() {
      public Object get(Object key) {
        return Double.valueOf(values[indexOf(key)]);
      }

      public void set(Object key, Object value) {
        values[indexOf(key)] = ((Number) value).doubleValue();
      }

      public double getDouble(Object key) {
        return values[indexOf(key)];
      }

      public void setDouble(Object key, double value) {
        values[indexOf(key)] = value;
      }
    };
  }

  /** An edge map whose values are the entries of the array. */
  public static EdgeMap2 toEdgeMap(final boolean[] values) {
    return new ArrayMap() {
      public Object get(Object key) {
        return Boolean.valueOf(values[indexOf(key)]);
      }

      public void set(Object key, Object value) {
        values[indexOf(key)] = ((Boolean) value).booleanValue();
      }

      public boolean getBool(Object key) {
        return values[indexOf(key)];
      }

      public void setBool(Object key, boolean value) {
        values[indexOf(key)] = value;
      }
    };
  }

  /** A map over one array; the typed accessors of another value type go through get and set. */
  private abstract static class ArrayMap implements Storage2, EdgeMap2 {
    public int getInt(Object key) {
      return ((Number) get(key)).intValue();
    }

    public double getDouble(Object key) {
      return ((Number) get(key)).doubleValue();
    }

    public boolean getBool(Object key) {
      return ((Boolean) get(key)).booleanValue();
    }

    public void setInt(Object key, int value) {
      set(key, Integer.valueOf(value));
    }

    public void setDouble(Object key, double value) {
      set(key, Double.valueOf(value));
    }

    public void setBool(Object key, boolean value) {
      set(key, Boolean.valueOf(value));
    }
  }
}
