// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

public class ArrayUtil {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final CharSequence EMPTY_CHAR_SEQUENCE = "";

  @SuppressWarnings("unchecked")
  public static <T> T[] toObjectArray(java.util.Collection<T> collection, Class<T> type) {
    return collection.toArray((T[])java.lang.reflect.Array.newInstance(type, collection.size()));
  }
}
