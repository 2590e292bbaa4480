// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

/** Hands out string builders. */
public class StringBuilderSpinAllocator {
  public static StringBuilder alloc() {
    return new StringBuilder();
  }

  public static void dispose(StringBuilder builder) {
  }
}
