// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.containers;

/** The host's hash map. */
public class HashMap<K, V> extends java.util.HashMap<K, V> {
}
