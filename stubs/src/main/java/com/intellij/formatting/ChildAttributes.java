// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

/** The indent and alignment a new child of a block gets (for Enter). */
public class ChildAttributes {
  private final Indent myIndent;
  private final Alignment myAlignment;

  public ChildAttributes(Indent indent, Alignment alignment) {
    myIndent = indent;
    myAlignment = alignment;
  }

  public Indent getChildIndent() {
    return myIndent;
  }

  public Alignment getAlignment() {
    return myAlignment;
  }
}
