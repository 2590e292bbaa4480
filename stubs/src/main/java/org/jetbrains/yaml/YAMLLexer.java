// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits YAML text line by line: indent, "key:" and its value (plain, 'single' or "double" quoted), comments, "---"; any other line is TEXT. */
public class YAMLLexer extends LexerBase {
  private static final Pattern KEY = Pattern.compile("(\"[^\"\\n]*\"|'[^'\\n]*'|[^\\s#'\"\\-][^:#\\n]*?)(\\s*)(:)(?=[ \\t]|\\n|$)");
  private CharSequence myBuffer;
  private int myEnd;
  private final List<int[]> myTokens = new ArrayList<>();
  private final List<IElementType> myTypes = new ArrayList<>();
  private int myIndex;

  /**
   * The whole range is split at once, initialState is ignored and getState always gives 0. The
   * host's YAML lexer keeps lexer states, so an editor can restart it in the middle of the text.
   */
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokens.clear();
    myTypes.clear();
    myIndex = 0;
    int pos = startOffset;
    while (pos < endOffset) pos = line(pos);
  }

  private void add(IElementType type, int start, int end) {
    if (end > start) {
      myTypes.add(type);
      myTokens.add(new int[]{start, end});
    }
  }

  private int spaces(int pos) {
    int end = pos;
    while (end < myEnd && (myBuffer.charAt(end) == ' ' || myBuffer.charAt(end) == '\t')) end++;
    add(YAMLTokenTypes.WHITESPACE, pos, end);
    return end;
  }

  private int lineEnd(int pos) {
    while (pos < myEnd && myBuffer.charAt(pos) != '\n') pos++;
    return pos;
  }

  private int line(int start) {
    int end = lineEnd(start);
    int pos = spaces(start);
    String rest = myBuffer.subSequence(pos, end).toString();
    Matcher key = KEY.matcher(rest);
    if (rest.startsWith("#")) {
      add(YAMLTokenTypes.COMMENT, pos, end);
    }
    else if (pos == start && rest.startsWith("---")) {
      add(YAMLTokenTypes.DOCUMENT_MARKER, pos, pos + 3);
      add(YAMLTokenTypes.TEXT, spaces(pos + 3), end);
    }
    else if (key.lookingAt()) {
      add(YAMLTokenTypes.SCALAR_KEY, pos, pos + key.end(1));
      add(YAMLTokenTypes.WHITESPACE, pos + key.end(1), pos + key.start(3));
      add(YAMLTokenTypes.COLON, pos + key.start(3), pos + key.end(3));
      value(spaces(pos + key.end(3)), end);
    }
    else {
      // Sequence items such as "- x", flow collections and block scalars all end up here as TEXT.
      // The host's YAML lexer gives each of them tokens of its own.
      add(YAMLTokenTypes.TEXT, pos, end);
    }
    add(YAMLTokenTypes.EOL, end, Math.min(end + 1, myEnd));
    return end + 1;
  }

  private void value(int pos, int end) {
    if (pos >= end) return;
    char c = myBuffer.charAt(pos);
    int valueEnd = end;
    IElementType type = YAMLTokenTypes.SCALAR_TEXT;
    if (c == '#') {
      add(YAMLTokenTypes.COMMENT, pos, end);
      return;
    }
    if (c == '"' || c == '\'') {
      type = c == '"' ? YAMLTokenTypes.SCALAR_DSTRING : YAMLTokenTypes.SCALAR_STRING;
      int close = pos + 1;
      while (close < end && (myBuffer.charAt(close) != c || c == '"' && myBuffer.charAt(close - 1) == '\\')) close++;
      valueEnd = Math.min(close + 1, end);
    }
    else {
      String text = myBuffer.subSequence(pos, end).toString();
      int comment = text.indexOf(" #");
      valueEnd = pos + (comment < 0 ? text : text.substring(0, comment)).replaceAll("\\s+$", "").length();
    }
    add(type, pos, valueEnd);
    int after = spaces(valueEnd);
    add(after < end && myBuffer.charAt(after) == '#' ? YAMLTokenTypes.COMMENT : YAMLTokenTypes.TEXT, after, end);
  }

  public int getState() {
    return 0;
  }

  public IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  public int getTokenStart() {
    return myIndex < myTokens.size() ? myTokens.get(myIndex)[0] : myEnd;
  }

  public int getTokenEnd() {
    return myIndex < myTokens.size() ? myTokens.get(myIndex)[1] : myEnd;
  }

  public void advance() {
    myIndex++;
  }

  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  public int getBufferEnd() {
    return myEnd;
  }
}
