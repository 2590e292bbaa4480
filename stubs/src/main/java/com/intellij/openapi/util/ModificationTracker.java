// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.util;

/** A count that grows whenever the tracked thing changes. */
public interface ModificationTracker {
  long getModificationCount();
}
