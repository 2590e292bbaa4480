// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

public class ArrayUtil {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
  public static final CharSequence EMPTY_CHAR_SEQUENCE = "";

  public static Object[] toObjectArray(java.util.Collection<?> collection) {
    return collection.toArray();
  }

  public static String[] toStringArray(java.util.Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }

  @SuppressWarnings("unchecked")
  public static <T> T[] toObjectArray(java.util.Collection<? extends T> collection, Class<T> type) {
    return collection.toArray((T[])java.lang.reflect.Array.newInstance(type, collection.size()));
  }
}
