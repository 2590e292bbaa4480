package org.jetbrains.plugins.ruby;

import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Which Ruby the code is read as.
 */
public class RubyVMOptions {
  /**
   * Ruby 1.9 syntax holds for the 1.9 language level only.
   */
  public static boolean isRuby19Enabled(LanguageLevel languageLevel) {
    return languageLevel == LanguageLevel.RUBY19;
  }
}
