// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.completion;

/** The name of an offset kept in an OffsetMap. */
public class OffsetKey {
  private final String myName;

  private OffsetKey(String name) { myName = name; }

  public static OffsetKey create(String name) { return new OffsetKey(name); }

  public String toString() { return myName; }
}
