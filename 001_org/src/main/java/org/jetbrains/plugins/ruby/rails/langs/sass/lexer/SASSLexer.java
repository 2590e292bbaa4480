/*
 * Splits SASS text into tokens with a hand-written state machine that reads one token per
 * advance(). Each advance() starts where the previous token ended, chooses the token's type from
 * its first character and the current state, and records its end and the state for the next token
 * through token(). start() primes this by calling advance() once. The state returns to LINE_START
 * at every line break, so the same character can lex differently at the start of a line and inside
 * it.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.rails.langs.sass.psi.SASSTokenTypes;

/**
 * Lexer of SASS (the indented syntax). Each line starts with its INDENT (the leading blanks) and
 * ends with EOL; what the line is, is told by its first character: "//" a silent and "/*" a loud
 * comment, "!" a constant, "@" a directive, "=" a mixin definition, "+" a mixin inclusion, ":name"
 * or "name:" an attribute, "&" the parent selector, anything else a rule (selector; a selector
 * line that ends with a comma goes on on the next line: a stretched rule). After a constant,
 * directive, mixin or attribute come values: numbers, hex colours, strings, constants, operations,
 * identifiers.
 */
public class SASSLexer extends LexerBase implements SASSTokenTypes {
  /**
   * States as getState() reports them: LINE_START before anything on a line, LINE_BODY after the
   * indent or a rule, VALUES after a head that takes values, RULE_REST after the parent selector.
   */
  private static final int LINE_START = 0;
  private static final int LINE_BODY = 1;
  private static final int VALUES = 2;
  private static final int RULE_REST = 3;

  private CharSequence myBuffer;
  private int myEnd;
  private int myState;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;
  /**
   * State the following token is read in; advance() copies it into myState first, so getState()
   * gives the state the current token was read in.
   */
  private int myNextState;

  public void start(final CharSequence buffer, final int startOffset, final int endOffset, final int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    myNextState = initialState;
    advance();
  }

  public int getState() {
    return myState;
  }

  public IElementType getTokenType() {
    return myTokenType;
  }

  public int getTokenStart() {
    return myTokenStart;
  }

  public int getTokenEnd() {
    return myTokenEnd;
  }

  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public int getBufferEnd() {
    return myEnd;
  }

  public void advance() {
    myTokenStart = myTokenEnd;
    myState = myNextState;
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    final char c = myBuffer.charAt(myTokenStart);
    int i = myTokenStart;
    if (c == '\n' || c == '\r') {
      // "\r\n" becomes one EOL token of two characters; a lone "\n" or "\r" is one character.
      i += c == '\r' && charAt(i + 1) == '\n' ? 2 : 1;
      token(EOL, i, LINE_START);
    }
    else if (myState == LINE_START && isBlank(c)) {
      token(INDENT, skipBlanks(i), LINE_BODY);
    }
    else if (isBlank(c)) {
      token(WHITE_SPACE, skipBlanks(i), myState);
    }
    else if (c == '/' && (charAt(i + 1) == '/' || charAt(i + 1) == '*')) {
      // A comment runs to the end of the line in any state, so "// x" after a value is still a
      // comment.
      token(charAt(i + 1) == '/' ? SILENT_COMMENT : LOUD_COMMENT, lineEnd(i), myState);
    }
    else if (myState != VALUES) {
      lineBody(c, i);
    }
    else {
      value(c, i);
    }
  }

  private void lineBody(final char c, final int i) {
    // After "&" the rest of the line, such as ":hover", is read as rule text and not as an
    // attribute.
    if (myState == RULE_REST) {
      rule(i);
    }
    else if (c == '!') {
      token(CONSTANT, name(i + 1), VALUES);
    }
    else if (c == '@') {
      token(DIRECTIVE, name(i + 1), VALUES);
    }
    else if (c == '=') {
      token(MIXIN, name(i + 1), VALUES);
    }
    else if (c == '+') {
      token(INCLUDE_MIXIN, name(i + 1), VALUES);
    }
    else if (c == ':' && isNameChar(charAt(i + 1))) {
      token(LEFT_ATTRIBUTE, name(i + 1), VALUES);
    }
    else if (c == '&') {
      token(AMPERSAND, i + 1, RULE_REST);
    }
    else if (isNameChar(c) && charAt(name(i)) == ':' && (isBlank(charAt(name(i) + 1)) || isLineEnd(name(i) + 1))) {
      token(RIGHT_ATTRIBUTE, name(i) + 1, VALUES);
    }
    else {
      rule(i);
    }
  }

  private void rule(final int i) {
    int end = lineEnd(i);
    while (end > i && isBlank(myBuffer.charAt(end - 1))) end--;
    // Trailing blanks are dropped first, so "h1, " still ends with a comma and is a
    // STRETCHED_RULE.
    token(myBuffer.charAt(end - 1) == ',' ? STRETCHED_RULE : RULE, end, LINE_BODY);
  }

  private void value(final char c, final int i) {
    if (c == '#' && isHex(i + 1, 3)) {
      // Takes six hex digits when there are six, else three: "#abcdef" is one token of 7
      // characters, "#abc" one of 4.
      token(HEX, isHex(i + 1, 6) ? i + 7 : i + 4, VALUES);
    }
    else if (c == '"' || c == '\'') {
      int end = i + 1;
      while (!isLineEnd(end) && myBuffer.charAt(end) != c) end++;
      // An unclosed string ends at the line end and leaves the line break for the EOL token.
      token(STRING, isLineEnd(end) ? end : end + 1, VALUES);
    }
    else if (Character.isDigit(c) || c == '.' && Character.isDigit(charAt(i + 1))) {
      int end = i;
      while (!isLineEnd(end) && (Character.isLetterOrDigit(myBuffer.charAt(end)) || myBuffer.charAt(end) == '.' || myBuffer.charAt(end) == '%')) end++;
      token(NUMBER, end, VALUES);
    }
    else if (c == '!' && isNameChar(charAt(i + 1))) {
      token(CONSTANT, name(i + 1), VALUES);
    }
    else if ("+-*/=()".indexOf(c) >= 0 && !(c == '-' && isNameChar(charAt(i + 1)) && !Character.isDigit(charAt(i + 1)))) {
      token(OPERATION, i + 1, VALUES);
    }
    else if (c == ':' || c == ';' || c == ',') {
      token(c == ':' ? COLON : c == ';' ? SEMICOLON : COMMA, i + 1, VALUES);
    }
    else if (c == '\\' && !isLineEnd(i + 1)) {
      token(ESCAPE, i + 2, VALUES);
    }
    else if (isNameChar(c)) {
      token(IDENTIFIER, name(i), VALUES);
    }
    else {
      token(CHARACTER, i + 1, VALUES);
    }
  }

  private void token(final IElementType type, final int end, final int nextState) {
    myTokenType = type;
    myTokenEnd = end;
    myNextState = nextState;
  }

  private char charAt(final int i) {
    // Past the buffer end this reads as a line break, so look-ahead checks stop there without
    // bounds tests.
    return i < myEnd ? myBuffer.charAt(i) : '\n';
  }

  private boolean isLineEnd(final int i) {
    return charAt(i) == '\n' || charAt(i) == '\r';
  }

  private static boolean isBlank(final char c) {
    return c == ' ' || c == '\t';
  }

  private static boolean isNameChar(final char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-';
  }

  private boolean isHex(final int from, final int count) {
    for (int i = from; i < from + count; i++) {
      if (Character.digit(charAt(i), 16) < 0) return false;
    }
    return true;
  }

  private int skipBlanks(int i) {
    while (i < myEnd && isBlank(myBuffer.charAt(i))) i++;
    return i;
  }

  private int name(int i) {
    while (i < myEnd && isNameChar(myBuffer.charAt(i))) i++;
    return i;
  }

  private int lineEnd(int i) {
    while (!isLineEnd(i)) i++;
    // Capped at myEnd because charAt reports a line break for every index past the end.
    return Math.min(i, myEnd);
  }
}
