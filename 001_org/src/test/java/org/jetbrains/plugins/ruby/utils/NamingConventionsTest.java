/*
 * Checks conversion between underscore names and camel-case names, in both directions.
 */
package org.jetbrains.plugins.ruby.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NamingConventionsTest {
  @Test
  void classNamesAndFileNamesConvert() {
    assertEquals("UserAccount", NamingConventions.toCamelCase("user_account"));
    assertEquals("user_account", NamingConventions.toUnderscoreCase("UserAccount"));
    // A run of capitals stays one word and a digit stays with the word before it.
    assertEquals("html_parser2", NamingConventions.toUnderscoreCase("HTMLParser2"));
    assertEquals("already_done", NamingConventions.toUnderscoreCase("already_done"));
  }
}
