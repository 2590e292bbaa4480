// Stand-in for the host's regular expression support: the regexp lexer.
package org.intellij.lang.regexp;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

/**
 * Splits a regular expression into its tokens: characters and escapes, character classes, groups, alternation,
 * quantifiers, anchors and back references. Its state is the nesting depth of [ ] classes (positive) or 0.
 */
public class RegExpLexer extends LexerBase {
  public static final IElementType CHARACTER = new IElementType("CHARACTER", RegExpLanguage.INSTANCE);
  public static final IElementType ESC_CHARACTER = new IElementType("ESC_CHARACTER", RegExpLanguage.INSTANCE);
  /** ., \d, \w, \s, \h and their negations, \p{...} */
  public static final IElementType CHAR_CLASS = new IElementType("CHAR_CLASS", RegExpLanguage.INSTANCE);
  /** ^, $, \b, \B, \A, \z, \Z, \G */
  public static final IElementType BOUNDARY = new IElementType("BOUNDARY", RegExpLanguage.INSTANCE);
  /** \1 ... \9, \k<name> */
  public static final IElementType BACKREF = new IElementType("BACKREF", RegExpLanguage.INSTANCE);
  public static final IElementType CLASS_BEGIN = new IElementType("CLASS_BEGIN", RegExpLanguage.INSTANCE);
  public static final IElementType CLASS_END = new IElementType("CLASS_END", RegExpLanguage.INSTANCE);
  public static final IElementType CARET = new IElementType("CARET", RegExpLanguage.INSTANCE);
  public static final IElementType MINUS = new IElementType("MINUS", RegExpLanguage.INSTANCE);
  /** (, (?:, (?=, (?!, (?<=, (?<!, (?>, (?<name>, (?imx-imx: */
  public static final IElementType GROUP_BEGIN = new IElementType("GROUP_BEGIN", RegExpLanguage.INSTANCE);
  public static final IElementType GROUP_END = new IElementType("GROUP_END", RegExpLanguage.INSTANCE);
  /** (?imx-imx) */
  public static final IElementType OPTIONS = new IElementType("OPTIONS", RegExpLanguage.INSTANCE);
  /** (?# ... ) */
  public static final IElementType COMMENT = new IElementType("COMMENT", RegExpLanguage.INSTANCE);
  public static final IElementType UNION = new IElementType("UNION", RegExpLanguage.INSTANCE);
  public static final IElementType STAR = new IElementType("STAR", RegExpLanguage.INSTANCE);
  public static final IElementType PLUS = new IElementType("PLUS", RegExpLanguage.INSTANCE);
  public static final IElementType QUEST = new IElementType("QUEST", RegExpLanguage.INSTANCE);
  public static final IElementType LBRACE = new IElementType("LBRACE", RegExpLanguage.INSTANCE);
  public static final IElementType RBRACE = new IElementType("RBRACE", RegExpLanguage.INSTANCE);
  public static final IElementType NUMBER = new IElementType("NUMBER", RegExpLanguage.INSTANCE);
  public static final IElementType COMMA = new IElementType("COMMA", RegExpLanguage.INSTANCE);

  private final boolean myXmlSchemaMode;
  private final boolean myNamedGroups;
  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  private int myClassDepth;
  /** Where the innermost class's items begin (after [ and a leading ^): a ] there is a character. */
  private int myClassItems;
  private int myQuantifierEnd = -1;
  private IElementType myType;

  /**
   * @param xmlSchemaMode XML Schema regexps: no anchors, ^ and $ are characters
   * @param namedGroups   named groups (?<name>...) and their back references \k<name>
   */
  public RegExpLexer(boolean xmlSchemaMode, boolean namedGroups) {
    myXmlSchemaMode = xmlSchemaMode;
    myNamedGroups = namedGroups;
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    myClassDepth = initialState;
    myClassItems = -1;
    myQuantifierEnd = -1;
    advance();
  }

  public int getState() {
    return myClassDepth;
  }

  public IElementType getTokenType() {
    return myType;
  }

  public int getTokenStart() {
    return myStart;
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
    myStart = myTokenEnd;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    final char c = myBuffer.charAt(myStart);
    myTokenEnd = myStart + 1;
    if (myStart < myQuantifierEnd) myType = quantifierToken(c);
    else if (c == '\\') myType = escape(myClassDepth > 0);
    else if (myClassDepth > 0) myType = inClass(c);
    else myType = outsideClass(c);
  }

  /** Inside {n,m}: its numbers, comma and closing brace. */
  private IElementType quantifierToken(char c) {
    if (c == ',') return COMMA;
    if (c == '}') return RBRACE;
    while (myTokenEnd < myQuantifierEnd && Character.isDigit(myBuffer.charAt(myTokenEnd))) myTokenEnd++;
    return NUMBER;
  }

  private IElementType outsideClass(char c) {
    switch (c) {
      case '.': return CHAR_CLASS;
      case '^': case '$': return myXmlSchemaMode ? CHARACTER : BOUNDARY;
      case '|': return UNION;
      case '*': return STAR;
      case '+': return PLUS;
      case '?': return QUEST;
      case ')': return GROUP_END;
      case '}': return RBRACE;
      case ']': return CLASS_END;
      case '[': return classBegin();
      case '(': return group();
      case '{':
        myQuantifierEnd = quantifierEnd();
        return LBRACE;
      default: return CHARACTER;
    }
  }

  private IElementType classBegin() {
    myClassDepth++;
    myClassItems = myTokenEnd;
    return CLASS_BEGIN;
  }

  private IElementType inClass(char c) {
    if (c == '^' && myStart == myClassItems && myBuffer.charAt(myStart - 1) == '[') {
      myClassItems = myTokenEnd;
      return CARET;
    }
    final boolean first = myStart == myClassItems;
    if (c == ']' && !first) {
      myClassDepth--;
      return CLASS_END;
    }
    if (c == '[') return classBegin();
    if (c == '-' && !first && myTokenEnd < myEnd && myBuffer.charAt(myTokenEnd) != ']') return MINUS;
    return CHARACTER;
  }

  /** The end of {n}, {n,} or {n,m} at the token, or -1 when the brace begins none (a dangling one). */
  private int quantifierEnd() {
    int i = myTokenEnd;
    final int digits = i;
    while (i < myEnd && Character.isDigit(myBuffer.charAt(i))) i++;
    if (i == digits) return -1;
    if (i < myEnd && myBuffer.charAt(i) == ',') {
      i++;
      while (i < myEnd && Character.isDigit(myBuffer.charAt(i))) i++;
    }
    return i < myEnd && myBuffer.charAt(i) == '}' ? i + 1 : -1;
  }

  private IElementType group() {
    if (!lookingAt("?")) return GROUP_BEGIN;
    if (lookingAt("?#")) {
      while (myTokenEnd < myEnd && myBuffer.charAt(myTokenEnd) != ')') myTokenEnd++;
      myTokenEnd = Math.min(myTokenEnd + 1, myEnd);
      return COMMENT;
    }
    for (String prefix : new String[]{"?:", "?=", "?!", "?<=", "?<!", "?>"}) {
      if (lookingAt(prefix)) {
        myTokenEnd += prefix.length();
        return GROUP_BEGIN;
      }
    }
    if (myNamedGroups && lookingAt("?<") && skipName(myTokenEnd + 2, '>')) return GROUP_BEGIN;
    int i = myTokenEnd + 1;
    while (i < myEnd && "imx-".indexOf(myBuffer.charAt(i)) >= 0) i++;
    if (i < myEnd && (myBuffer.charAt(i) == ')' || myBuffer.charAt(i) == ':')) {
      myTokenEnd = i + 1;
      return myBuffer.charAt(i) == ')' ? OPTIONS : GROUP_BEGIN;
    }
    return GROUP_BEGIN;
  }

  private IElementType escape(boolean inClass) {
    if (myTokenEnd >= myEnd) return CHARACTER;
    final char c = myBuffer.charAt(myTokenEnd++);
    if ("dDwWsShH".indexOf(c) >= 0) return CHAR_CLASS;
    if ((c == 'p' || c == 'P') && lookingAt("{") && skipName(myTokenEnd + 1, '}')) return CHAR_CLASS;
    if (inClass) return ESC_CHARACTER;
    if ("bBAzZG".indexOf(c) >= 0) return BOUNDARY;
    if (c >= '1' && c <= '9') return BACKREF;
    if (c == 'k' && myNamedGroups && lookingAt("<") && skipName(myTokenEnd + 1, '>')) return BACKREF;
    return ESC_CHARACTER;
  }

  private boolean lookingAt(String text) {
    return myTokenEnd + text.length() <= myEnd && myBuffer.subSequence(myTokenEnd, myTokenEnd + text.length()).toString().equals(text);
  }

  /** Takes a name from the offset up to the closing character into the token, if there is one. */
  private boolean skipName(int from, char close) {
    int i = from;
    while (i < myEnd && (Character.isLetterOrDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '_')) i++;
    if (i == from || i >= myEnd || myBuffer.charAt(i) != close) return false;
    myTokenEnd = i + 1;
    return true;
  }
}
