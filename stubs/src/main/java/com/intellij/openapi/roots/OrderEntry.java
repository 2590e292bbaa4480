// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

/** An entry of a module's dependencies. */
public interface OrderEntry {
  boolean isValid();
}
