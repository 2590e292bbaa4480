package org.jetbrains.plugins.ruby.erb.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.lexer.LexerPosition;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Ruby lexer over template text. The template lexer (myOtherLexer) splits the text; each of its
 * tokens of the Ruby code type is lexed again by the Ruby lexer, and every other template token
 * stays one token: of the outer type, or of its own template type when plain text is asked for.
 * myOtherLexer stays on the template token while its Ruby tokens are handed out.
 */
public abstract class AbstractErbRubyLexer extends LexerBase {
  protected final Lexer myOtherLexer;
  private final Lexer myRubyLexer;
  private final boolean myWithPlainText;
  private final IElementType myRubyCodeType;
  private final IElementType myOuterType;
  private CharSequence myBuffer;
  private int myBufferEnd;
  /** True while the current token comes from the Ruby lexer. */
  private boolean myInRuby;

  protected AbstractErbRubyLexer(boolean withPlainText, Lexer otherLexer, LanguageLevel languageLevel, IElementType rubyCodeType, IElementType outerType) {
    myWithPlainText = withPlainText;
    myOtherLexer = otherLexer;
    myRubyLexer = new RubyLexer(languageLevel);
    myRubyCodeType = rubyCodeType;
    myOuterType = outerType;
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    startFrom(buffer, startOffset, endOffset, initialState);
  }

  private void startFrom(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myOtherLexer.start(buffer, startOffset, endOffset, initialState);
    enterToken();
  }

  /** Starts the Ruby lexer over the template token, if it is Ruby code (and not empty). */
  private void enterToken() {
    myInRuby = false;
    if (myOtherLexer.getTokenType() == myRubyCodeType) {
      myRubyLexer.start(myBuffer, myOtherLexer.getTokenStart(), myOtherLexer.getTokenEnd(), 0);
      myInRuby = myRubyLexer.getTokenType() != null;
    }
  }

  public IElementType getTokenType() {
    if (myInRuby) return myRubyLexer.getTokenType();
    IElementType type = myOtherLexer.getTokenType();
    return type == null || myWithPlainText ? type : myOuterType;
  }

  public int getTokenStart() {
    return myInRuby ? myRubyLexer.getTokenStart() : myOtherLexer.getTokenStart();
  }

  public int getTokenEnd() {
    return myInRuby ? myRubyLexer.getTokenEnd() : myOtherLexer.getTokenEnd();
  }

  public void advance() {
    if (myInRuby) {
      myRubyLexer.advance();
      if (myRubyLexer.getTokenType() != null) return;
    }
    if (myOtherLexer.getTokenType() == null) return;
    myOtherLexer.advance();
    enterToken();
  }

  public int getState() {
    return myOtherLexer.getState();
  }

  /** Starts again at the position, without the subclass's start(). */
  public void restore(LexerPosition position) {
    startFrom(myBuffer, position.getOffset(), myBufferEnd, position.getState());
  }

  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public int getBufferEnd() {
    return myBufferEnd;
  }
}
