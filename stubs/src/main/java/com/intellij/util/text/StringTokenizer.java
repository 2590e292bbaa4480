// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.text;

/** Splits a text at delimiter characters, and tells where in the text the last token ended. */
public class StringTokenizer {
  private final String myText;
  private final String myDelimiters;
  private int myPosition;

  public StringTokenizer(String text, String delimiters) {
    myText = text;
    myDelimiters = delimiters;
  }

  public boolean hasMoreTokens() {
    skipDelimiters();
    return myPosition < myText.length();
  }

  public String nextToken() {
    skipDelimiters();
    int start = myPosition;
    while (myPosition < myText.length() && myDelimiters.indexOf(myText.charAt(myPosition)) < 0) myPosition++;
    return myText.substring(start, myPosition);
  }

  public boolean hasMoreElements() {
    return hasMoreTokens();
  }

  public String nextElement() {
    return nextToken();
  }

  /** The offset just after the last token returned. */
  public int getCurrentPosition() {
    return myPosition;
  }

  private void skipDelimiters() {
    while (myPosition < myText.length() && myDelimiters.indexOf(myText.charAt(myPosition)) >= 0) myPosition++;
  }
}
