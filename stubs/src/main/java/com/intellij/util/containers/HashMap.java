// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.containers;

/** The platform's HashMap: java.util.HashMap. */
public class HashMap<K, V> extends java.util.HashMap<K, V> {
  public HashMap() {
  }

  public HashMap(java.util.Map<? extends K, ? extends V> map) {
    super(map);
  }
}
