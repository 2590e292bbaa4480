// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

/** A value worked out again when what it depends on has changed. */
public interface CachedValue<T> {
  T getValue();
}
