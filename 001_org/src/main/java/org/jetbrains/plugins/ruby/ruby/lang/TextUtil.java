package org.jetbrains.plugins.ruby.ruby.lang;

/**
 * Helpers for the characters of Ruby text.
 */
public class TextUtil {
  /** A string quote: " or '. */
  public static boolean isQuote(char c) {
    return c == '"' || c == '\'';
  }

  public static boolean isOpenBrace(char c) {
    return c == '(' || c == '[' || c == '{';
  }

  public static boolean isCloseBrace(char c) {
    return c == ')' || c == ']' || c == '}';
  }

  /** The delimiter that closes one opened with c: the matching bracket, else c itself, as in %q|...|. */
  public static char getCloseDelim(char c) {
    switch (c) {
      case '(': return ')';
      case '[': return ']';
      case '{': return '}';
      case '<': return '>';
      default: return c;
    }
  }
}
