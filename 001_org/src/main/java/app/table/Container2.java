/*
 * Looks up values by key, iterates keys and values, and copies them into an array.
 */
package app.table;

import java.util.Iterator;

public interface Container2 {
  public Iterator keys();

  public Iterator values();

  public Object lookup(Object key);

  public Object fetch(Object key);

  public DataProvider2 slotAt(Object key);

  public Object[] toArray();
}
