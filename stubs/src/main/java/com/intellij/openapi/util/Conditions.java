// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

/** Ready-made conditions. */
public class Conditions {
  public static <T> Condition<T> alwaysTrue() {
    return new Condition<T>() {
      public boolean value(T t) {
        return true;
      }
    };
  }
}
