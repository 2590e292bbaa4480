package com.intellij.psi.css.impl;

/** Tests on delimited lists such as "screen, print". */
public final class SplitUtil {
  private SplitUtil() {
  }

  /** Whether the list, split at any of the delimiters, has the item (blanks around items ignored). */
  public static boolean contains(String list, String item, String delimiters) {
    for (String s : list.split("[" + java.util.regex.Pattern.quote(delimiters) + "]")) {
      if (s.trim().equals(item)) return true;
    }
    return false;
  }
}
