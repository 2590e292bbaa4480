// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

/** The whitespace allowed between two blocks. */
public class Spacing {
  private static final Spacing READ_ONLY = new Spacing(0, 0, 0, true, 0);
  private final int myMinSpaces;
  private final int myMaxSpaces;
  private final int myMinLineFeeds;
  private final boolean myKeepLineBreaks;
  private final int myKeepBlankLines;

  private Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    myMinSpaces = minSpaces;
    myMaxSpaces = maxSpaces;
    myMinLineFeeds = minLineFeeds;
    myKeepLineBreaks = keepLineBreaks;
    myKeepBlankLines = keepBlankLines;
  }

  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines);
  }

  /** Leave the whitespace as it is. */
  public static Spacing getReadOnlySpacing() {
    return READ_ONLY;
  }

  /** minSpaces, maxSpaces, minLineFeeds, keepLineBreaks (1 or 0), keepBlankLines. */
  public int[] values() {
    return new int[]{myMinSpaces, myMaxSpaces, myMinLineFeeds, myKeepLineBreaks ? 1 : 0, myKeepBlankLines};
  }
}
