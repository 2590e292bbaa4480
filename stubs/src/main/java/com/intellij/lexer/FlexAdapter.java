// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;

/** Runs a FlexLexer as a Lexer. */
public class FlexAdapter extends LexerBase {
  private final FlexLexer myFlex;
  private IElementType myTokenType;
  private CharSequence myText;
  private int myTokenStart;
  private int myTokenEnd;
  private int myBufferEnd;
  private int myState;

  public FlexAdapter(FlexLexer flex) {
    myFlex = flex;
  }

  public FlexLexer getFlex() {
    return myFlex;
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myText = buffer;
    myTokenStart = myTokenEnd = startOffset;
    myBufferEnd = endOffset;
    myFlex.reset(myText, startOffset, endOffset, initialState);
    myTokenType = null;
  }

  public int getState() {
    locateToken();
    return myState;
  }

  public IElementType getTokenType() {
    locateToken();
    return myTokenType;
  }

  public int getTokenStart() {
    locateToken();
    return myTokenStart;
  }

  public int getTokenEnd() {
    locateToken();
    return myTokenEnd;
  }

  public void advance() {
    locateToken();
    myTokenType = null;
  }

  public CharSequence getBufferSequence() {
    return myText;
  }

  public int getBufferEnd() {
    return myBufferEnd;
  }

  private void locateToken() {
    if (myTokenType != null) return;
    try {
      myTokenStart = myFlex.getTokenEnd();
      myState = myFlex.yystate();
      myTokenType = myFlex.advance();
      myTokenEnd = myFlex.getTokenEnd();
      if (myTokenType == null) myTokenStart = myTokenEnd;
    }
    catch (IOException e) {
      // A failing scanner stops lexing with an exception in this stub, whereas the platform's
      // adapter logs the failure and gives the rest of the text as one bad-character token.
      throw new IllegalStateException(e);
    }
  }
}
