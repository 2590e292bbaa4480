// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.io;

/** Writes, reads, hashes and compares index keys. */
public interface KeyDescriptor<T> extends DataExternalizer<T> {
  int getHashCode(T value);

  boolean isEqual(T a, T b);
}
