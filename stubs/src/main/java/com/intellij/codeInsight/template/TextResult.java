// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.template;

public class TextResult implements Result {
  private final String myText;

  public TextResult(String text) {
    myText = text;
  }

  public String toString() {
    return myText;
  }
}
