// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeHighlighting;

/** How strongly an inspection's problems are shown. */
public final class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel("ERROR");
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel("WARNING");
  public static final HighlightDisplayLevel INFO = new HighlightDisplayLevel("INFO");
  private final String myName;

  private HighlightDisplayLevel(String name) {
    myName = name;
  }

  public String toString() {
    return myName;
  }
}
