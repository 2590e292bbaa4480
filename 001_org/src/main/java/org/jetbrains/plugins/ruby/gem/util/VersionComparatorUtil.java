package org.jetbrains.plugins.ruby.gem.util;

import org.jetbrains.annotations.Nullable;

/**
 * Compares gem version strings part by part ("1.10" is newer than "1.9"; "1.0" equals "1.0.0").
 * Parts are split at dots, dashes and underscores, and where digits meet letters; numeric parts
 * compare as numbers, a textual part (a pre-release such as "1.0.rc1") is older than a numeric one.
 * A null version is older than any other.
 */
public class VersionComparatorUtil {
  private VersionComparatorUtil() {
  }

  public static int compare(@Nullable String v1, @Nullable String v2) {
    if (v1 == null || v2 == null) return v1 == null ? (v2 == null ? 0 : -1) : 1;
    String[] p1 = split(v1);
    String[] p2 = split(v2);
    for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
      String a = i < p1.length ? p1[i] : "0";
      String b = i < p2.length ? p2[i] : "0";
      boolean aNumber = isNumber(a);
      boolean bNumber = isNumber(b);
      int r;
      if (aNumber && bNumber) {
        String x = a.replaceFirst("^0+(?=.)", "");
        String y = b.replaceFirst("^0+(?=.)", "");
        r = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
      }
      else {
        r = aNumber == bNumber ? a.compareToIgnoreCase(b) : aNumber ? 1 : -1;
      }
      if (r != 0) return r < 0 ? -1 : 1;
    }
    return 0;
  }

  public static String max(String v1, String v2) {
    return compare(v1, v2) >= 0 ? v1 : v2;
  }

  public static String min(String v1, String v2) {
    return compare(v1, v2) <= 0 ? v1 : v2;
  }

  private static String[] split(String version) {
    String trimmed = version.trim();
    return trimmed.isEmpty() ? new String[0] : trimmed.split("[._\\-]+|(?<=\\d)(?=[A-Za-z])|(?<=[A-Za-z])(?=\\d)");
  }

  private static boolean isNumber(String part) {
    return !part.isEmpty() && part.chars().allMatch(Character::isDigit);
  }
}
