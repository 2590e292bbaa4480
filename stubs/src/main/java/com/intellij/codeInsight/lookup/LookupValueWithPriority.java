// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.lookup;

/** A completion variant that sorts before those of lower priority. */
public interface LookupValueWithPriority {
  int NORMAL = 0;
  int HIGH = 1;
  int HIGHER = 2;

  int getPriority();
}
