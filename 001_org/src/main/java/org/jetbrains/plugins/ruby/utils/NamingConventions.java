package org.jetbrains.plugins.ruby.utils;

import org.jetbrains.annotations.NotNull;

/** Ruby's naming conventions: CamelCase names of classes and modules, underscore_case names of their files, methods and variables. */
public class NamingConventions {
  /** "user_account" gives "UserAccount". */
  @NotNull
  public static String toCamelCase(@NotNull final String name) {
    final StringBuilder result = new StringBuilder();
    boolean upper = true;
    for (char c : name.toCharArray()) {
      if (c == '_') {
        upper = true;
      }
      else {
        result.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      }
    }
    return result.toString();
  }

  /** "UserAccount" gives "user_account", "HTMLParser" gives "html_parser". */
  @NotNull
  public static String toUnderscoreCase(@NotNull final String name) {
    final StringBuilder result = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      if (Character.isUpperCase(c) && i > 0 && name.charAt(i - 1) != '_'
          && (Character.isLowerCase(name.charAt(i - 1)) || Character.isDigit(name.charAt(i - 1))
              || i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1)))) {
        result.append('_');
      }
      result.append(Character.toLowerCase(c));
    }
    return result.toString();
  }
}
