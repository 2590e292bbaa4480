// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.indexing;

/** The name of a file-based index. */
public final class ID<K, V> {
  private final String myName;

  private ID(String name) {
    myName = name;
  }

  public static <K, V> ID<K, V> create(String name) {
    return new ID<K, V>(name);
  }

  public String toString() {
    return myName;
  }
}
