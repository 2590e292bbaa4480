// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util.text;

/** Splits a text at delimiter characters, and tells where in the text the last token ended. */
public class StringTokenizer {
  private final String myText;
  private final String myDelimiters;
  private int myPosition;

  private boolean myReturnDelimiters;

  public StringTokenizer(String text, String delimiters) {
    myText = text;
    myDelimiters = delimiters;
  }

  /** With returnDelimiters, each delimiter is a token of its own. */
  public StringTokenizer(String text, String delimiters, boolean returnDelimiters) {
    this(text, delimiters);
    myReturnDelimiters = returnDelimiters;
  }

  public boolean hasMoreTokens() {
    if (!myReturnDelimiters) skipDelimiters();
    return myPosition < myText.length();
  }

  public String nextToken() {
    if (myReturnDelimiters && myDelimiters.indexOf(myText.charAt(myPosition)) >= 0) return myText.substring(myPosition, ++myPosition);
    if (!myReturnDelimiters) skipDelimiters();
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
