// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import java.util.HashMap;
import java.util.Map;

/** Values shared by the steps of one lookup. */
public class ProcessingContext {
  private final Map<Object, Object> myMap = new HashMap<Object, Object>();

  public Object get(Object key) {
    return myMap.get(key);
  }

  public void put(Object key, Object value) {
    myMap.put(key, value);
  }
}
