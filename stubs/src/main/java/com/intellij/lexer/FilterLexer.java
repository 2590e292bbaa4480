// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** Shows only the tokens of another lexer that the filter lets through. */
public class FilterLexer extends LexerBase {
  private final Lexer myOriginal;
  private final Filter myFilter;
  private int myPrevTokenEnd;

  public interface Filter {
    boolean reject(IElementType type);
  }

  public static final class SetFilter implements Filter {
    private final TokenSet mySet;

    public SetFilter(TokenSet set) {
      mySet = set;
    }

    public boolean reject(IElementType type) {
      return mySet.contains(type);
    }
  }

  public FilterLexer(Lexer original, Filter filter) {
    myOriginal = original;
    myFilter = filter;
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myOriginal.start(buffer, startOffset, endOffset, initialState);
    myPrevTokenEnd = -1;
    locateToken();
  }

  /** The end of the token before the present one that the filter let through (-1 at the start). */
  public int getPrevTokenEnd() {
    return myPrevTokenEnd;
  }

  public void advance() {
    myPrevTokenEnd = myOriginal.getTokenEnd();
    myOriginal.advance();
    locateToken();
  }

  private void locateToken() {
    while (myOriginal.getTokenType() != null && myFilter.reject(myOriginal.getTokenType())) myOriginal.advance();
  }

  public int getState() {
    return myOriginal.getState();
  }

  public IElementType getTokenType() {
    return myOriginal.getTokenType();
  }

  public int getTokenStart() {
    return myOriginal.getTokenStart();
  }

  public int getTokenEnd() {
    return myOriginal.getTokenEnd();
  }

  public CharSequence getBufferSequence() {
    return myOriginal.getBufferSequence();
  }

  public int getBufferEnd() {
    return myOriginal.getBufferEnd();
  }
}
