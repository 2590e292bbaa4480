package app.util;

import app.table.DataProvider2;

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
}
