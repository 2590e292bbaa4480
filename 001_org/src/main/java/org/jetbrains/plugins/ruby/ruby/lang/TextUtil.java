package org.jetbrains.plugins.ruby.ruby.lang;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers for the characters of Ruby text.
 */
public class TextUtil {
  /** A local variable or method name: a lowercase letter or _ first. */
  public static final Pattern IDENTIFIER_PATTERN = Pattern.compile("[a-z_][a-zA-Z0-9_]*");
  public static final Pattern IDENTIFIER_PATTERN_UNICODE = Pattern.compile("[\\p{Ll}_][\\p{L}\\p{N}_]*");
  /** A name in lowercase with underscores: some_name. */
  public static final Pattern IDENTIFIER_LOWERCASE_PATTERN = Pattern.compile("[a-z_][a-z0-9_]*");
  public static final Pattern IDENTIFIER_LOWERCASE_PATTERN_UNICODE = Pattern.compile("[\\p{Ll}_][\\p{Ll}\\p{N}_]*");
  /** A constant in uppercase with underscores: SOME_CONSTANT. */
  public static final Pattern CONST_UPPERCASE_PATTERN = Pattern.compile("[A-Z][A-Z0-9_]*");
  public static final Pattern CONST_UPPERCASE_PATTERN_UNICODE = Pattern.compile("\\p{Lu}[\\p{Lu}\\p{N}_]*");
  private static final Pattern CID = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*");
  private static final Pattern CONST_ID = Pattern.compile("[A-Z][a-zA-Z0-9_]*");

  /** A name as in C: letters, digits and _, not starting with a digit. */
  public static boolean isCID(String name) {
    return name != null && CID.matcher(name).matches();
  }

  /** A method name ending with ? or !. */
  public static boolean isFID(String name) {
    return name != null && name.length() > 1 && (name.endsWith("?") || name.endsWith("!")) && isCID(name.substring(0, name.length() - 1));
  }

  /** A writer's name, ending with =. */
  public static boolean isAID(String name) {
    return name != null && name.length() > 1 && name.endsWith("=") && isCID(name.substring(0, name.length() - 1));
  }

  /** A constant's name: an uppercase letter first. */
  public static boolean isConstId(String name) {
    return name != null && CONST_ID.matcher(name).matches();
  }

  public static boolean isIdentifier(String name) {
    return name != null && IDENTIFIER_PATTERN.matcher(name).matches();
  }

  /** The text without the quotes around it: 'a' and "a" give a; other text stays as it is. */
  public static String removeQuoting(String text) {
    if (text == null) return null;
    final String trimmed = text.trim();
    if (trimmed.length() >= 2 && isQuote(trimmed.charAt(0)) && trimmed.charAt(trimmed.length() - 1) == trimmed.charAt(0)) {
      return trimmed.substring(1, trimmed.length() - 1);
    }
    return text;
  }

  /** The elements of an array literal without their quotes, joined by ", ". */
  public static String arrayToString(RArray array) {
    final StringBuilder result = new StringBuilder();
    for (RPsiElement element : array.getElements()) {
      if (result.length() > 0) result.append(", ");
      result.append(removeQuoting(element.getText()));
    }
    return result.toString();
  }

  /** Adds the words an argument names: a string or symbol, the words of %w(...), the elements of an array. */
  public static void flattern(RPsiElement argument, List<String> words) {
    if (argument instanceof RArray) {
      for (RPsiElement element : ((RArray)argument).getElements()) flattern(element, words);
      return;
    }
    final String text = argument.getText().trim();
    if (text.startsWith("%w") || text.startsWith("%W")) {
      if (text.length() > 3) {
        for (String word : text.substring(3, text.length() - 1).trim().split("\\s+")) words.add(word);
      }
      return;
    }
    words.add(removeQuoting(text.startsWith(":") ? text.substring(1) : text));
  }

  /** The text without its line end, as Ruby's chomp. */
  public static String chomp(String text) {
    if (text.endsWith("\r\n")) return text.substring(0, text.length() - 2);
    if (text.endsWith("\n") || text.endsWith("\r")) return text.substring(0, text.length() - 1);
    return text;
  }

  /** The text with &, < and > escaped for HTML, as in version requirements (>= 1.0). */
  public static String escapeComparisonForHTML(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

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

  /** The delimiter that opens one closed with c: the matching bracket, else c itself. */
  public static char getOpenDelim(char c) {
    switch (c) {
      case ')': return '(';
      case ']': return '[';
      case '}': return '{';
      case '>': return '<';
      default: return c;
    }
  }

  /** The other character of a pair: the closing one of an opening one and the reverse; a quote for a quote. */
  public static char getCorrespondingChar(char c) {
    final char close = getCloseDelim(c);
    return close != c ? close : getOpenDelim(c);
  }

  /** The text in parentheses: "(text)"; null stays null. */
  public static String wrapInParens(String text) {
    return text == null ? null : "(" + text + ")";
  }
}
