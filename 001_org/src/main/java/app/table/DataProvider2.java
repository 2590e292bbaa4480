package app.table;

/**
 * Read access to values kept for keys (nodes, edges or other objects).
 */
public interface DataProvider2 {
  Object get(Object key);

  int getInt(Object key);

  double getDouble(Object key);

  boolean getBool(Object key);
}
