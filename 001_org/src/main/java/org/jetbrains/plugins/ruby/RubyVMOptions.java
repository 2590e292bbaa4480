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

  /** The encoding of the Ruby consoles' output that the IDE is started with (-Druby.console.encoding=NAME), or null for the IDE's default. */
  public static String getConsoleCustomEncodingProperty() {
    return System.getProperty("ruby.console.encoding");
  }
}
