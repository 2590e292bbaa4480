// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

public interface Condition<T> {
  Condition TRUE = o -> true;

  boolean value(T t);
}
