// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

/** How far a block is indented from its parent when it starts a line: not at all, or one indent unit. */
public class Indent {
  private static final Indent NONE = new Indent();
  private static final Indent NORMAL = new Indent();
  private static final Indent ABSOLUTE_NONE = new Indent();

  public static Indent getNoneIndent() {
    return NONE;
  }

  /** No indent, counted from column 0 rather than from the parent. */
  public static Indent getAbsoluteNoneIndent() {
    return ABSOLUTE_NONE;
  }

  public static Indent getNormalIndent() {
    return NORMAL;
  }
}
