// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.impl.source;

import com.intellij.util.CharTable;

/** What a parser shares while it builds a tree: the char table. */
public class ParsingContext {
  private final CharTable myCharTable;

  public ParsingContext(CharTable charTable) {
    myCharTable = charTable;
  }

  public CharTable getCharTable() {
    return myCharTable;
  }
}
