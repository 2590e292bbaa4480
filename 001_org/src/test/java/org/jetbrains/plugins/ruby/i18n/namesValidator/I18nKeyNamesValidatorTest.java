/*
 * Checks the rule for i18n key names: dot-separated parts such as users, index and title_1, none
 * of them empty, so a doubled dot or an empty string fails. A leading dot is allowed only when the
 * second argument marks the key as relative, and a name containing a space is not an identifier.
 */
package org.jetbrains.plugins.ruby.i18n.namesValidator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class I18nKeyNamesValidatorTest {
  @Test
  void keysAreDottedWordsAndOnlyRelativeOnesMayStartWithADot() {
    assertTrue(I18nKeyNamesValidator.isPossibleKeyName("users.index.title_1"));
    assertFalse(I18nKeyNamesValidator.isPossibleKeyName("users..title"));
    assertFalse(I18nKeyNamesValidator.isPossibleKeyName(""));
    assertFalse(I18nKeyNamesValidator.isPossibleKeyName(".title"));
    assertTrue(I18nKeyNamesValidator.isPossibleKeyName(".title", true));
    assertFalse(new I18nKeyNamesValidator().isIdentifier("a b", null));
  }
}
