// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

/** Works out a cached value from a parameter. */
public interface ParameterizedCachedValueProvider<T, P> {
  CachedValueProvider.Result<T> compute(P param);
}
