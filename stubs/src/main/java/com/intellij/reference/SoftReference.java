// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.reference;

/** A reference the garbage collector may clear when memory runs short. */
public class SoftReference<T> extends java.lang.ref.SoftReference<T> {
  public SoftReference(T referent) {
    super(referent);
  }
}
