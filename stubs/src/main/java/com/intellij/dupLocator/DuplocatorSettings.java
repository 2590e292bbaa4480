// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.dupLocator;

/** The duplicates search's own settings: the least cost of a fragment that counts. */
public class DuplocatorSettings {
  public int LOWER_BOUND = 10;
}
