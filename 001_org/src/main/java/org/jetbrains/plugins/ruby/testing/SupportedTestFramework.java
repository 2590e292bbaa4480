/*
 * Lists the supported test frameworks, each with a colon-prefixed id, and converts lists of them
 * to and from a space-separated string. Two helpers sort a list into BDD frameworks (RSpec,
 * Cucumber) or Test::Unit-based ones (Test::Unit, test/spec, Shoulda). Every constant falls in
 * exactly one of the two groups.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public enum SupportedTestFramework {
  TEST_UNIT(":test_unit"),
  TEST_SPEC(":test_spec"),
  SHOULDA(":shoulda"),
  RSPEC(":rspec"),
  CUCUMBER(":cucumber");

  private static final Logger log = Logger.getInstance(SupportedTestFramework.class.getName());


  private final String frameworkId;

  SupportedTestFramework(@NonNls String frameworkId) {
    this.frameworkId = frameworkId;
  }

  public String getFrameworkId() {
    return frameworkId;
  }

  /**
   * Each id is followed by a space, so [RSPEC, SHOULDA] gives ":rspec :shoulda " and an empty list
   * gives "". deserialize ignores the trailing space, so the round trip returns the same list.
   */
  public static String serialize(List<SupportedTestFramework> list) {
    final StringBuilder builder = new StringBuilder();
    for (SupportedTestFramework fw : list) {
      builder.append(fw.getFrameworkId()).append(' ');
    }
    return builder.toString();
  }

  /**
   * Tokens keep their order, and duplicates are kept. An id matching no constant is logged as a
   * warning and dropped rather than failing the whole list.
   */
  public static List<SupportedTestFramework> deserialize(final String list) {
    final List<SupportedTestFramework> result = new ArrayList<SupportedTestFramework>();
    final StringTokenizer tokenizer = new StringTokenizer(list, " ");
    while (tokenizer.hasMoreTokens()) {

      final String id = tokenizer.nextToken();
      boolean found = false;
      for (SupportedTestFramework s : SupportedTestFramework.values()) {
        if (s.getFrameworkId().equals(id)) {
          result.add(s);
          found = true;
          break;
        }
      }

      if (!found) {
        log.warn("Unexpected test framework id - " + id);
      }
    }
    return result;
  }

  /**
   * True as soon as any RSPEC or CUCUMBER entry is found. An empty list gives false.
   */
  public static boolean containsBddFramework(@NotNull List<SupportedTestFramework> frameworks) {
    for (SupportedTestFramework tf : frameworks) {
      if (tf == CUCUMBER || tf == RSPEC) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsTestUnitBasedFramework(@NotNull List<SupportedTestFramework> frameworks) {
    for (SupportedTestFramework tf : frameworks) {
      if (tf == TEST_UNIT || tf == TEST_SPEC || tf == SHOULDA) {
        return true;
      }
    }
    return false;
  }
}
