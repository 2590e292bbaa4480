/*
 * Splits CSS text into tokens one at a time. start() stores the range and state, then reads the
 * first token. Each advance() marks the token start, runs lex() to move myPos past one token, and
 * then updates the url( state. lex() tries its cases in a fixed order, so earlier cases win:
 * whitespace, the unquoted URL, comments, markup comment marks, strings, numbers, names, hashes,
 * at-keywords, !important, two-character match operators, then single characters. A token always
 * spans myStart to myPos.
 */
package com.intellij.psi.css.impl.parsing;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

/**
 * The CSS 2.1 tokenizer, in the token shapes that CssParser expects: a function name and its '('
 * are two tokens ("rgb" FUNCTION_TOKEN, LPAREN), url( is URI_START, LPAREN, then URL or a string;
 * a number and its unit are two adjacent tokens (NUMBER, IDENT or PERCENT); a leading '-' is a
 * MINUS of its own; "!important" is one token; "&lt;/" ends CSS embedded in markup; in ":lang(" the
 * name is an IDENT.
 * The state is 1 right after URI_START and 2 after its '(', where an unquoted URL may follow.
 */
public class CssLexer extends LexerBase {
  private static final Map<String, IElementType> AT_KEYWORDS = new HashMap<String, IElementType>();
  static {
    AT_KEYWORDS.put("@import", CssElementTypes.CSS_IMPORT_SYM);
    AT_KEYWORDS.put("@media", CssElementTypes.CSS_MEDIA_SYM);
    AT_KEYWORDS.put("@page", CssElementTypes.CSS_PAGE_SYM);
    AT_KEYWORDS.put("@font-face", CssElementTypes.CSS_FONTFACE_SYM);
    AT_KEYWORDS.put("@namespace", CssElementTypes.CSS_NAMESPACE_SYM);
    AT_KEYWORDS.put("@charset", CssElementTypes.CSS_CHARSET_SYM);
  }

  private CharSequence myBuffer;
  /**
   * Exclusive end of the lexed range; at() returns '\0' at or beyond it, and every lookahead
   * relies on that to stop.
   */
  private int myEnd;
  private int myStart;
  private int myPos;
  /**
   * Taken from start() so lexing can resume inside url(...); getState() reports it.
   */
  private int myState;
  /**
   * Null once the range is used up.
   */
  private IElementType myType;

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myPos = startOffset;
    myState = initialState;
    // Makes the first token current at once, so callers read it without an advance() of their own.
    advance();
  }

  public int getState() {
    return myState;
  }

  public IElementType getTokenType() {
    return myType;
  }

  public int getTokenStart() {
    return myStart;
  }

  public int getTokenEnd() {
    return myPos;
  }

  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public int getBufferEnd() {
    return myEnd;
  }

  public void advance() {
    myStart = myPos;
    // At the end, myStart equals myPos and the type is null, which ends the token stream.
    if (myPos >= myEnd) {
      myType = null;
      return;
    }
    // The old state is saved because lex() reads myState and the transition depends on the token
    // just lexed in that state.
    final int state = myState;
    myType = lex();
    // Trace of "url( a.png)": URI_START sets 1, LPAREN gives 2, WHITE_SPACE keeps 2, URL gives 0.
    if (state == 1) {
      myState = myType == CssElementTypes.CSS_LPAREN ? 2 : 0;
    }
    else if (state == 2 && myType != CssElementTypes.CSS_WHITE_SPACE) {
      myState = 0;
    }
    // Checked last, so a URI_START enters state 1 whatever state it was lexed in.
    if (myType == CssElementTypes.CSS_URI_START) myState = 1;
  }

  private char at(int i) {
    // '\0' is not whitespace, a digit or a name char, so the scanning loops stop at the range end.
    return i < myEnd ? myBuffer.charAt(i) : '\0';
  }

  private boolean startsWith(String s, int from) {
    for (int i = 0; i < s.length(); i++) {
      if (at(from + i) != s.charAt(i)) return false;
    }
    return true;
  }

  private IElementType lex() {
    final char c = at(myPos);
    if (Character.isWhitespace(c)) {
      while (myPos < myEnd && Character.isWhitespace(at(myPos))) myPos++;
      return CssElementTypes.CSS_WHITE_SPACE;
    }
    // Whitespace was handled first, so this reads up to ')' or whitespace; "url(a b)" gives URL a,
    // WHITE_SPACE, then IDENT b.
    if (myState == 2 && c != '"' && c != '\'' && c != ')') {
      while (myPos < myEnd && at(myPos) != ')' && !Character.isWhitespace(at(myPos))) myPos++;
      return CssElementTypes.CSS_URL;
    }
    if (startsWith("/*", myPos)) {
      final int close = indexOf("*/", myPos + 2);
      myPos = close < 0 ? myEnd : close + 2;
      return CssElementTypes.CSS_COMMENT;
    }
    if (startsWith("<!--", myPos)) return token(4, CssElementTypes.CSS_CDO);
    // Tested before the single '-', so "-->" is one CDC token and not MINUS, MINUS, GT.
    if (startsWith("-->", myPos)) return token(3, CssElementTypes.CSS_CDC);
    if (startsWith("</", myPos)) return token(2, CssElementTypes.XHTML_END_TAG_START);
    // A string stops at its own quote or at a newline. A backslash skips the next char, so \" does
    // not close it. A string with no closing quote ends before the newline.
    if (c == '"' || c == '\'') {
      myPos++;
      while (myPos < myEnd && at(myPos) != c && at(myPos) != '\n') {
        if (at(myPos) == '\\') myPos++;
        myPos++;
      }
      if (at(myPos) == c) myPos++;
      // A backslash as the last char makes the skip step past myEnd, so the position is clamped.
      myPos = Math.min(myPos, myEnd);
      return CssElementTypes.CSS_STRING_TOKEN;
    }
    // ".5" is a number, but "1." gives NUMBER 1 then PERIOD, since a fraction needs a digit after
    // the dot.
    if (Character.isDigit(c) || c == '.' && Character.isDigit(at(myPos + 1))) {
      while (Character.isDigit(at(myPos))) myPos++;
      if (at(myPos) == '.' && Character.isDigit(at(myPos + 1))) {
        myPos++;
        while (Character.isDigit(at(myPos))) myPos++;
      }
      return CssElementTypes.CSS_NUMBER;
    }
    if (isNameStart(c)) {
      skipName();
      // The '(' is not consumed; the next token is LPAREN.
      if (at(myPos) == '(') {
        final String name = myBuffer.subSequence(myStart, myPos).toString();
        if (name.equalsIgnoreCase("url")) return CssElementTypes.CSS_URI_START;
        if (name.equalsIgnoreCase("expression")) return CssElementTypes.CSS_EXPRESSION;
        // The pseudo-class :lang( is a name, then '(' (CssParser.parseLang), not a function.
        if (name.equalsIgnoreCase("lang") && myStart > 0 && at(myStart - 1) == ':') return CssElementTypes.CSS_IDENT;
        return CssElementTypes.CSS_FUNCTION_TOKEN;
      }
      return CssElementTypes.CSS_IDENT;
    }
    // Any name char may follow, digits and '-' included, so #fff and #1a are hashes; a bare '#'
    // ends up as BAD_CHARACTER.
    if (c == '#' && isNameChar(at(myPos + 1))) {
      myPos++;
      skipName();
      return CssElementTypes.CSS_HASH;
    }
    if (c == '@' && (isNameStart(at(myPos + 1)) || at(myPos + 1) == '-')) {
      myPos++;
      skipName();
      // Matched lower-cased, so "@MEDIA" is MEDIA_SYM, while "@foo" is ATKEYWORD.
      final IElementType type = AT_KEYWORDS.get(myBuffer.subSequence(myStart, myPos).toString().toLowerCase());
      return type != null ? type : CssElementTypes.CSS_ATKEYWORD;
    }
    if (c == '!') {
      int i = myPos + 1;
      while (Character.isWhitespace(at(i)) || at(i) == '/' && at(i + 1) == '*') {
        i = at(i) == '/' ? Math.max(indexOf("*/", i + 2), i) + 2 : i + 1;
      }
      // The bound check keeps subSequence inside the range.
      if (i + 9 <= myEnd && myBuffer.subSequence(i, i + 9).toString().equalsIgnoreCase("important")) {
        myPos = i + 9;
        return CssElementTypes.CSS_IMPORTANT;
      }
      return token(1, CssElementTypes.CSS_BAD_CHARACTER);
    }
    // Tried before the single chars, so "~=" is INCLUDES and "~" alone is TILDA.
    if (at(myPos + 1) == '=') {
      switch (c) {
        case '~': return token(2, CssElementTypes.CSS_INCLUDES);
        case '|': return token(2, CssElementTypes.CSS_DASHMATCH);
        case '^': return token(2, CssElementTypes.CSS_BEGINS_WITH);
        case '$': return token(2, CssElementTypes.CSS_ENDS_WITH);
        case '*': return token(2, CssElementTypes.CSS_CONTAINS);
      }
    }
    switch (c) {
      case ',': return token(1, CssElementTypes.CSS_COMMA);
      case '.': return token(1, CssElementTypes.CSS_PERIOD);
      case ':': return token(1, CssElementTypes.CSS_COLON);
      case ';': return token(1, CssElementTypes.CSS_SEMICOLON);
      case '%': return token(1, CssElementTypes.CSS_PERCENT);
      case '-': return token(1, CssElementTypes.CSS_MINUS);
      case '+': return token(1, CssElementTypes.CSS_PLUS);
      case '*': return token(1, CssElementTypes.CSS_ASTERISK);
      case '>': return token(1, CssElementTypes.CSS_GT);
      case '~': return token(1, CssElementTypes.CSS_TILDA);
      case '|': return token(1, CssElementTypes.CSS_PIPE);
      case '/': return token(1, CssElementTypes.CSS_SLASH);
      case '=': return token(1, CssElementTypes.CSS_EQ);
      case '{': return token(1, CssElementTypes.CSS_LBRACE);
      case '}': return token(1, CssElementTypes.CSS_RBRACE);
      case '[': return token(1, CssElementTypes.CSS_LBRACKET);
      case ']': return token(1, CssElementTypes.CSS_RBRACKET);
      case '(': return token(1, CssElementTypes.CSS_LPAREN);
      case ')': return token(1, CssElementTypes.CSS_RPAREN);
    }
    // Any other char becomes a one-char token, so the lexer still moves on.
    return token(1, CssElementTypes.CSS_BAD_CHARACTER);
  }

  private IElementType token(int length, IElementType type) {
    myPos += length;
    return type;
  }

  private int indexOf(String s, int from) {
    // Matches only wholly inside the range; -1 when there is none.
    for (int i = from; i + s.length() <= myEnd; i++) {
      if (startsWith(s, i)) return i;
    }
    return -1;
  }

  private static boolean isNameStart(char c) {
    // A backslash starts an escape, and any char above 127 counts as a name char.
    return Character.isLetter(c) || c == '_' || c == '\\' || c > 127;
  }

  private static boolean isNameChar(char c) {
    return isNameStart(c) || Character.isDigit(c) || c == '-';
  }

  /** A name: letters, digits, '-', '_', non-ASCII characters and backslash escapes. */
  private void skipName() {
    while (myPos < myEnd && isNameChar(at(myPos))) {
      // A backslash takes the next char with it, so "a\(b" is one name; a backslash at the range
      // end is taken alone.
      if (at(myPos) == '\\' && myPos + 1 < myEnd) myPos++;
      myPos++;
    }
  }
}
