package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.lang.Language;

/** The regexps of Ruby 1.9 (Oniguruma): the regexp dialect of a Ruby regexp literal, parsed by Ruby19RegexpParserDefinition. */
public class Ruby19RegexpLanguage extends Language {
  public static final Ruby19RegexpLanguage INSTANCE = new Ruby19RegexpLanguage();

  private Ruby19RegexpLanguage() {
    super("Ruby19RegExp");
  }
}
