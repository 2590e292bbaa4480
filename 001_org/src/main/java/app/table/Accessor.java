package app.table;

/**
 * Write access to values kept for keys: the companion of DataProvider2.
 */
public interface Accessor {
  void set(Object key, Object value);

  void setInt(Object key, int value);

  void setDouble(Object key, double value);

  void setBool(Object key, boolean value);
}
