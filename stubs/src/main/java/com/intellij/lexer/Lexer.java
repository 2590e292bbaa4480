// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

/** Splits a text into tokens; getTokenType() is null at the end. */
public abstract class Lexer {
  public abstract void start(CharSequence buffer, int startOffset, int endOffset, int initialState);

  public final void start(CharSequence buffer, int startOffset, int endOffset) {
    start(buffer, startOffset, endOffset, 0);
  }

  public final void start(CharSequence text) {
    start(text, 0, text.length(), 0);
  }

  public abstract int getState();

  public abstract IElementType getTokenType();

  public abstract int getTokenStart();

  public abstract int getTokenEnd();

  public abstract void advance();

  public abstract LexerPosition getCurrentPosition();

  public abstract void restore(LexerPosition position);

  public abstract CharSequence getBufferSequence();

  public abstract int getBufferEnd();

  public String getTokenText() {
    return getBufferSequence().subSequence(getTokenStart(), getTokenEnd()).toString();
  }
}
