// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.codeStyle;

/** Name patterns of the go-to choosers: "*" is any text, an upper-case letter may start a new word (camel humps). */
public class NameUtil {
  public static String buildRegexp(String pattern, int exactPrefixLen, boolean allowToUpper, boolean allowToLower) {
    StringBuilder regexp = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '*') regexp.append(".*");
      else if (Character.isLetterOrDigit(c)) {
        if (i > exactPrefixLen && Character.isUpperCase(c)) regexp.append("[^A-Z]*");
        if (Character.isLetter(c) && (allowToUpper || allowToLower)) {
          regexp.append('[').append(allowToUpper ? Character.toUpperCase(c) : "").append(allowToLower ? Character.toLowerCase(c) : "").append(']');
        }
        else regexp.append(c);
      }
      else regexp.append('\\').append(c);
    }
    return regexp.append(".*").toString();
  }
}
