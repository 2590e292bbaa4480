/*
 * Key-based typed access: object, boolean, double and int values each get a setter and a matching
 * getter.
 */
package app.table;

public interface Storage2 extends DataProvider2, Accessor, DataMap {
  void set(Object key, Object obj);

  Object get(Object key);

  void setBool(Object key, boolean to);

  boolean getBool(Object key);

  void setDouble(Object key, double to);

  double getDouble(Object key);

  void setInt(Object key, int to);

  int getInt(Object key);
}
