// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.containers;

/** A map that also finds the keys of a value (this project only maps keys to values). */
public class BidirectionalMap<K, V> extends java.util.HashMap<K, V> {
}
