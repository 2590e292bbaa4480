// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

/** Null-safe comparisons. */
public class Comparing {
  public static boolean equal(Object o1, Object o2) {
    return Objects.equals(o1, o2);
  }

  /** Two strings are equal, a null counting as equal only to null. */
  public static boolean strEqual(String s1, String s2) {
    return Objects.equals(s1, s2);
  }

  /** As strEqual, ignoring case unless caseSensitive. */
  public static boolean strEqual(String s1, String s2, boolean caseSensitive) {
    return caseSensitive ? strEqual(s1, s2) : s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
  }

  /** The same elements, in any order. */
  public static <T> boolean haveEqualElements(Collection<? extends T> a, Collection<? extends T> b) {
    if (a == null || b == null) return a == b;
    return a.size() == b.size() && new HashSet<T>(a).equals(new HashSet<T>(b));
  }
}
