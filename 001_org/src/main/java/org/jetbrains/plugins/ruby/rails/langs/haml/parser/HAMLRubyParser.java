/*
 * Parses the Ruby embedded in HAML with the standard Ruby grammar, supplying a HAMLRubyBuilder so
 * token lookups follow HAML indentation.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyParser;
import org.jetbrains.plugins.ruby.ruby.lang.parser.parsingUtils.RBuilderImpl;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class HAMLRubyParser extends RubyParser implements PsiParser {

  public HAMLRubyParser(LanguageLevel languageLevel) {
    super(languageLevel);
  }

  @Override
  protected RBuilderImpl createBuilder(@NotNull PsiBuilder builder) {
    // Each parse gets a fresh builder, since it holds scope and cache state.
    return new HAMLRubyBuilder(builder, myLanguageLevel);
  }
}
