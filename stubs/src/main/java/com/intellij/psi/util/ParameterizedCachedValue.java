// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

/** A cached value worked out from a parameter. */
public interface ParameterizedCachedValue<T, P> {
  T getValue(P param);
}
