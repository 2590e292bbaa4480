// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** Joins runs of tokens of one type, for the types in a set, into one token. */
public class MergingLexerAdapter extends LexerBase {
  private final Lexer myDelegate;
  private final TokenSet myTokensToMerge;
  private IElementType myTokenType;
  private int myTokenStart;
  private int myState;

  public MergingLexerAdapter(Lexer original, TokenSet tokensToMerge) {
    myDelegate = original;
    myTokensToMerge = tokensToMerge;
  }

  public Lexer getDelegate() {
    return myDelegate;
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myDelegate.start(buffer, startOffset, endOffset, initialState);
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
    return myDelegate.getTokenStart();
  }

  public void advance() {
    locateToken();
    myTokenType = null;
  }

  public CharSequence getBufferSequence() {
    return myDelegate.getBufferSequence();
  }

  public int getBufferEnd() {
    return myDelegate.getBufferEnd();
  }

  private void locateToken() {
    if (myTokenType != null) return;
    IElementType type = myDelegate.getTokenType();
    myTokenStart = myDelegate.getTokenStart();
    myState = myDelegate.getState();
    if (type == null) return;
    myDelegate.advance();
    if (myTokensToMerge.contains(type)) {
      while (myDelegate.getTokenType() == type) myDelegate.advance();
    }
    myTokenType = type;
  }
}
