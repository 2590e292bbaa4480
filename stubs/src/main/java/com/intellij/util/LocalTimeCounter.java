// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

/** A counter that only goes up, for modification stamps. */
public class LocalTimeCounter {
  private static long ourCounter = System.currentTimeMillis();

  public static synchronized long currentTime() {
    return ++ourCounter;
  }
}
