// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.patterns;

/** Tells which objects (PSI elements, mostly) a rule applies to. */
public interface ElementPattern<T> {
  boolean accepts(Object o);
}
