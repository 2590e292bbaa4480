package app.util;

import app.table.DataProvider2;
import app.table.Edge2;

/**
 * Data providers made from plain values.
 */
public final class DoubleBoxer {
  private DoubleBoxer() {
  }

  /** A provider that gives value for every key (its number or boolean for the typed reads). */
  public static DataProvider2 constant(final Object value) {
    return new DataProvider2() {
      public Object get(Object key) {
        return value;
      }

      public int getInt(Object key) {
        return ((Number) value).intValue();
      }

      public double getDouble(Object key) {
        return ((Number) value).doubleValue();
      }

      public boolean getBool(Object key) {
        return ((Boolean) value).booleanValue();
      }
    };
  }

  /** A provider for edges that gives what the node provider gives for the edge's source. */
  public static DataProvider2 sourceFilter(DataProvider2 nodes) {
    return endFilter(nodes, true);
  }

  /** A provider for edges that gives what the node provider gives for the edge's target. */
  public static DataProvider2 targetFilter(DataProvider2 nodes) {
    return endFilter(nodes, false);
  }

  private static DataProvider2 endFilter(final DataProvider2 nodes, final boolean source) {
    return new DataProvider2() {
      private Object end(Object edge) {
        return source ? ((Edge2) edge).source() : ((Edge2) edge).target();
      }

      public Object get(Object edge) {
        return nodes.get(end(edge));
      }

      public int getInt(Object edge) {
        return nodes.getInt(end(edge));
      }

      public double getDouble(Object edge) {
        return nodes.getDouble(end(edge));
      }

      public boolean getBool(Object edge) {
        return nodes.getBool(end(edge));
      }
    };
  }
}
