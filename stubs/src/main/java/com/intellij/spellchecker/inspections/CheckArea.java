// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

/** One word of a text, by its range; an ignored one is not checked. */
public class CheckArea {
  private final String myText;
  private final TextRange myRange;
  private final boolean myIgnored;

  public CheckArea(String text, TextRange range, boolean ignored) {
    myText = text;
    myRange = range;
    myIgnored = ignored;
  }

  public String getWord() {
    return myRange.substring(myText);
  }

  public TextRange getTextRange() {
    return myRange;
  }

  public boolean isIgnored() {
    return myIgnored;
  }
}
