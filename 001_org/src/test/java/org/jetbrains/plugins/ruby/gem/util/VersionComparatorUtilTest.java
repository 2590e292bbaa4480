/*
 * Checks that VersionComparatorUtil compares versions part by part as numbers and treats missing
 * trailing zero parts as equal. Pre-release suffixes rank below the release and beta ranks below
 * rc, null ranks before any version, and max and min choose by that order.
 */
package org.jetbrains.plugins.ruby.gem.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class VersionComparatorUtilTest {
  @Test
  void comparesPartByPart() {
    assertTrue(VersionComparatorUtil.compare("1.10", "1.9") > 0);
    assertEquals(0, VersionComparatorUtil.compare("1.0", "1.0.0"));
    assertTrue(VersionComparatorUtil.compare("2.3.5", "2.3.4") > 0);
    assertTrue(VersionComparatorUtil.compare("1.0.rc1", "1.0") < 0);
    assertTrue(VersionComparatorUtil.compare("1.0.0.beta", "1.0.0.rc") < 0);
    assertTrue(VersionComparatorUtil.compare(null, "0") < 0);
    assertEquals("1.10", VersionComparatorUtil.max("1.9", "1.10"));
    assertEquals("1.9", VersionComparatorUtil.min("1.9", "1.10"));
  }
}
