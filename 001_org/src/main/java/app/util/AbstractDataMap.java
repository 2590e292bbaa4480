package app.util;

import app.table.DataProvider2;

/**
 * Base for data providers that answer some of the reads: the others throw
 * UnsupportedOperationException.
 */
public abstract class AbstractDataMap implements DataProvider2 {
  /** Switch that the utilities branch on; stays false. */
  public static boolean enabled;

  public Object get(Object key) {
    throw new UnsupportedOperationException("get");
  }

  public int getInt(Object key) {
    throw new UnsupportedOperationException("getInt");
  }

  public double getDouble(Object key) {
    throw new UnsupportedOperationException("getDouble");
  }

  public boolean getBool(Object key) {
    throw new UnsupportedOperationException("getBool");
  }
}
