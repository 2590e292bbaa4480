/*
 * Checks the Ruby identifier tests on sample names, and that quote stripping trims surrounding
 * spaces but returns mismatched quotes unchanged.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TextUtilNamesTest {
  @Test
  void rubyNamesAreToldApartByTheirLastCharacterAndFirstLetter() {
    assertTrue(TextUtil.isCID("name_1"));
    assertFalse(TextUtil.isCID("1name"));
    assertTrue(TextUtil.isFID("empty?") && TextUtil.isFID("save!"));
    assertFalse(TextUtil.isFID("name"));
    assertTrue(TextUtil.isAID("name="));
    // A bare = is rejected, even though it ends in =.
    assertFalse(TextUtil.isAID("="));
    assertTrue(TextUtil.isConstId("Foo") && !TextUtil.isConstId("foo"));
    assertEquals("rails", TextUtil.removeQuoting(" 'rails' "));
    assertEquals("'rails\"", TextUtil.removeQuoting("'rails\""));
  }
}
