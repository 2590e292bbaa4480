/*
 * Splits Gherkin text into tokens for the IDE's lexer framework, one token per advance call. start
 * fixes the range, recovers the language from '# language:' comment lines before the start offset,
 * and reads the first token. advance then scans from position and sets tokenType, so tokenStart to
 * position is the token's span. A small state number decides whether a line may still open with a
 * keyword or is a table row, and newlines reset it. The keyword list, sorted longest first, is
 * rebuilt whenever a language comment is read.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GherkinLexer extends LexerBase {
  protected CharSequence myBuffer = ArrayUtil.EMPTY_CHAR_SEQUENCE;
  protected int myStartOffset = 0;
  protected int myEndOffset = 0;

  /**
   * Scanning position
   */
  private int position;

  /**
   * Current token state
   */
  private IElementType tokenType;
  /**
   * Offset of the current token's first character; getTokenEnd reports position as its end.
   */
  private int tokenStart;

  /**
   * All keywords for current locale, longest first.
   */
  private List<String> keywords;

  /**
   * Lexer state:
   * <li> - initial state (beginning of a line, keywords may be recognized)
   * <li> - rest of a line that started with a keyword
   * <li> - table row
   */
  private int state;
  private static final int STATE_DEFAULT = 0;
  private static final int STATE_KEYWORD_LINE = 1;
  private static final int STATE_TABLE_ROW = 2;
  /**
   * Three double-quote characters that open and close a multi-line string block.
   */
  private static final String PYSTRING_DELIMITER = "\"\"\"";

  private final GherkinKeywordProvider keywordProvider;

  /**
   * Set after reading the 'language' declaration.
   */
  private String language;

  public GherkinLexer(GherkinKeywordProvider keywordProvider) {
    this.keywordProvider = keywordProvider;
    setLanguage("en");
  }

  private void setLanguage(String language) {
    this.language = language;
    this.keywords = new ArrayList<String>(keywordProvider.getAllKeywords(language));
    // Longest first, so when one keyword is a prefix of another, say lengths 8 and 16 sharing the
    // first 8 characters, advance tries the 16-character one first and it wins.
    Collections.sort(keywords, new Comparator<String>() {
      public int compare(String o1, String o2) {
        return o2.length() - o1.length();
      }
    });
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int state) {
    myBuffer = buffer;
    myStartOffset = startOffset;
    myEndOffset = endOffset;

    this.position = myStartOffset;
    this.state = state;
    // The language is not part of the state, so take it from the declarations before startOffset.
    String lang = "en";
    // Later declarations overwrite earlier ones, so the last language comment before startOffset
    // decides the keywords.
    for (String line : buffer.subSequence(0, startOffset).toString().split("\n")) {
      String trimmed = line.trim();
      if (trimmed.startsWith("#")) {
        String found = fetchLocationLanguage(trimmed.substring(1).trim());
        if (found != null) {
          lang = found;
        }
      }
    }
    setLanguage(lang);
    // Reads the first token so getTokenType is valid straight after start.
    advance();
  }

  public int getState() {
    return state;
  }

  public IElementType getTokenType() {
    return tokenType;
  }

  public int getTokenStart() {
    return tokenStart;
  }

  public int getTokenEnd() {
    return position;
  }

  public void advance() {
    if (position >= myEndOffset) {
      // A null token type tells the caller the range is used up.
      tokenType = null;
      return;
    }

    tokenStart = position;

    char current = myBuffer.charAt(position);
    if (isWhitespace(current)) {
      advanceChar();
      tokenType = TokenType.WHITE_SPACE;

      // Just join whitespace in an atomic token
      while (position < myEndOffset && isWhitespace(myBuffer.charAt(position))) {
        advanceChar();
      }

    } else if (current == '|') {
      tokenType = GherkinTokenTypes.PIPE;
      // Any pipe, even mid-line, switches to table mode until a newline resets the state.
      position++;
      // Table
      state = STATE_TABLE_ROW;

    } else if (state == STATE_TABLE_ROW) {
      tokenType = GherkinTokenTypes.TABLE_CELL;
      // The scan stops at the next pipe or newline, so a cell never swallows the pipe that closes
      // it.
      while (position < myEndOffset
          && myBuffer.charAt(position) != '|'
          && myBuffer.charAt(position) != '\n') {
        position++;
      }

      // Remove trailing whitespace in table cells
      while (position > 0 && Character.isWhitespace(myBuffer.charAt(position - 1))) {
        position--;
      }

    } else if (current == '#') {
      tokenType = GherkinTokenTypes.COMMENT;
      skipToLineEnd();

      // Skips the '#' itself, so '# language: fr' gives 'language: fr' and fetchLocationLanguage
      // returns 'fr', which switches the keywords for the rest of the buffer.
      CharSequence line = myBuffer.subSequence(tokenStart + 1, position);
      String lang = fetchLocationLanguage(line.toString().trim());
      if (lang != null) {
        setLanguage(lang);
      }

    } else if (current == ':') {
      tokenType = GherkinTokenTypes.COLON;
      position++;
    } else if (current == '@') {
      tokenType = GherkinTokenTypes.TAG;
      position++;

      // A tag ends at whitespace or another '@', so '@a@b' lexes as the two tags '@a' and '@b'.
      while (position < myEndOffset && isTagCharacter(myBuffer.charAt(position))) {
        position++;
      }

    } else if (matchesAt(PYSTRING_DELIMITER)) {
      tokenType = GherkinTokenTypes.PYSTRING;
      position += PYSTRING_DELIMITER.length();

      String remainder = myBuffer.subSequence(position, myEndOffset).toString();
      // The whole block, both delimiters included, is one token; an unclosed block runs to
      // myEndOffset.
      int offset = remainder.indexOf(PYSTRING_DELIMITER);
      if (offset >= 0) {
        position += offset + PYSTRING_DELIMITER.length();
      } else {
        position = myEndOffset;
      }
    } else {
      // Keywords are only recognized at the start of a line
      if (state == STATE_DEFAULT) {
        for (String keyword : keywords) {
          int length = keyword.length();
          // When the provider says the keyword needs a following space, the next character must
          // not be a letter or digit, unless the keyword reaches the end of the range, so a
          // keyword glued to a longer word is not split off; the length test keeps the charAt read
          // in range.
          if (matchesAt(keyword)
              && (!keywordProvider.isSpaceAfterKeyword(language, keyword)
                  || myEndOffset - position <= length
                  || !Character.isLetterOrDigit(myBuffer.charAt(position + length)))) {
            tokenType = keywordProvider.getTokenType(language, keyword);
            position += length;
            // The rest of the line is then lexed without keyword matching.
            state = STATE_KEYWORD_LINE;
            return;
          }
        }
      }

      tokenType = GherkinTokenTypes.TEXT;
      skipToLineEnd();
    }
  }

  @Nullable
  public static String fetchLocationLanguage(@NotNull String line) {
    // The prefix must match exactly, with no space before the colon; callers have already dropped
    // the '#' and leading blanks.
    if (line.startsWith("language:")) {
      return line.substring("language:".length()).trim();
    }
    return null;
  }

  private void advanceChar() {
    // A newline ends the line, so keywords may match again on the next one and table mode ends.
    if (myBuffer.charAt(position) == '\n') {
      state = STATE_DEFAULT;
    }
    position++;
  }

  private boolean matchesAt(String keyword) {
    int keywordLength = keyword.length();
    // The length check comes first so subSequence never reads past myEndOffset.
    return myEndOffset - position >= keywordLength
           && myBuffer.subSequence(position, position + keywordLength).toString().equals(keyword);
  }

  private static boolean isTagCharacter(char c) {
    return !isWhitespace(c) && c != '@';
  }

  private static boolean isWhitespace(char c) {
    return c == ' ' || c == '\t' || c == '\n';
  }

  private void skipToLineEnd() {
    // The first character is taken unconditionally and the trim below stops at cellStart, so the
    // token is never empty.
    position++;

    int cellStart = position;

    while (position < myEndOffset && myBuffer.charAt(position) != '\n') {
      position++;
    }

    // Remove trailing whitespace
    while (position > cellStart && isWhitespace(myBuffer.charAt(position - 1))) {
      position--;
    }

    // Resets the state before the newline itself is read, since the line's end has been reached.
    state = STATE_DEFAULT;
  }

  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public int getBufferEnd() {
    return myEndOffset;
  }
}
