// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

/**
 * The markup lexer: tags, attributes, text, comments; the content of style and script tags is one
 * text token. States: 0 text, 1 in a tag, 2 and 3 in a "..." or '...' value, 4 in style or script
 * content, 5 in a comment. The node types that style content and style attributes get are set by
 * the style language's plug-in.
 */
public class HtmlLexer extends LexerBase {
  private static IElementType ourStyleElementType;
  private static IElementType ourInlineStyleElementType;
  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myPos;
  private int myState;
  private IElementType myType;
  private boolean myStartTag;
  private String myTagName;
  private boolean myAfterEq;

  public static void setStyleElementTypes(IElementType styleElementType, IElementType inlineStyleElementType) {
    ourStyleElementType = styleElementType;
    ourInlineStyleElementType = inlineStyleElementType;
  }

  public static IElementType getStyleElementType() {
    return ourStyleElementType;
  }

  public static IElementType getInlineStyleElementType() {
    return ourInlineStyleElementType;
  }

  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myPos = startOffset;
    myState = initialState;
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

  private char at(int i) {
    return i < myEnd ? myBuffer.charAt(i) : '\0';
  }

  private boolean at(String s) {
    return myPos + s.length() <= myEnd && myBuffer.subSequence(myPos, myPos + s.length()).toString().equalsIgnoreCase(s);
  }

  public void advance() {
    myStart = myPos;
    myType = myPos >= myEnd ? null : next();
    if (myType != XmlTokenType.XML_WHITE_SPACE) myAfterEq = myType == XmlTokenType.XML_EQ;
  }

  private IElementType next() {
    char c = at(myPos);
    switch (myState) {
      case 1:
        if (Character.isWhitespace(c)) return whitespace();
        if (at("/>")) return token(2, XmlTokenType.XML_EMPTY_ELEMENT_END, 0);
        if (c == '>') {
          boolean raw = myStartTag && ("style".equalsIgnoreCase(myTagName) || "script".equalsIgnoreCase(myTagName));
          return token(1, XmlTokenType.XML_TAG_END, raw ? 4 : 0);
        }
        if (c == '=') return token(1, XmlTokenType.XML_EQ, 1);
        if (c == '"' || c == '\'') return token(1, XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, c == '"' ? 2 : 3);
        int start = myPos;
        while (myPos < myEnd && !Character.isWhitespace(at(myPos)) && "=>/\"'".indexOf(at(myPos)) < 0) myPos++;
        if (myPos == start) return token(1, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, 1);
        if (myTagName == null) {
          myTagName = myBuffer.subSequence(start, myPos).toString();
          return XmlTokenType.XML_TAG_NAME;
        }
        return myAfterEq ? XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN : XmlTokenType.XML_NAME;
      case 2:
      case 3:
        char quote = myState == 2 ? '"' : '\'';
        if (c == quote) return token(1, XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, 1);
        while (myPos < myEnd && at(myPos) != quote) myPos++;
        return XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN;
      case 4:
        while (myPos < myEnd && !at("</" + myTagName)) myPos++;
        myState = 0;
        return myPos > myStart ? XmlTokenType.XML_DATA_CHARACTERS : next();
      case 5:
        if (at("-->")) return token(3, XmlTokenType.XML_COMMENT_END, 0);
        while (myPos < myEnd && !at("-->")) myPos++;
        return XmlTokenType.XML_COMMENT_CHARACTERS;
      default:
        if (at("<!--")) return token(4, XmlTokenType.XML_COMMENT_START, 5);
        if (at("</") && Character.isLetter(at(myPos + 2))) return tag(2, false);
        if (c == '<' && Character.isLetter(at(myPos + 1))) return tag(1, true);
        if (at("<!") || at("<?")) {
          while (myPos < myEnd && at(myPos) != '>') myPos++;
          // A doctype or processing instruction comes out as one token in this stub, where the
          // platform's lexer splits it into start, name and end tokens.
          return token(1, XmlTokenType.XML_DOCTYPE, 0);
        }
        if (Character.isWhitespace(c)) return whitespace();
        myPos++;
        while (myPos < myEnd && at(myPos) != '<') myPos++;
        // Character references such as &amp; stay inside this text token in this stub, whereas the
        // platform's lexer gives them their own entity-reference tokens.
        return XmlTokenType.XML_DATA_CHARACTERS;
    }
  }

  private IElementType tag(int length, boolean startTag) {
    myStartTag = startTag;
    myTagName = null;
    return token(length, startTag ? XmlTokenType.XML_START_TAG_START : XmlTokenType.XML_END_TAG_START, 1);
  }

  private IElementType whitespace() {
    while (myPos < myEnd && Character.isWhitespace(at(myPos))) myPos++;
    return XmlTokenType.XML_WHITE_SPACE;
  }

  private IElementType token(int length, IElementType type, int state) {
    myPos += length;
    myState = state;
    return type;
  }
}
