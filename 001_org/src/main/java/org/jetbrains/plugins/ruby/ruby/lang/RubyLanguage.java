package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.lang.Language;

/**
 * The Ruby language; shared through INSTANCE.
 */
public class RubyLanguage extends Language {
  public static final RubyLanguage INSTANCE = new RubyLanguage();

  private RubyLanguage() {
    super("ruby", "text/ruby");
  }
}
