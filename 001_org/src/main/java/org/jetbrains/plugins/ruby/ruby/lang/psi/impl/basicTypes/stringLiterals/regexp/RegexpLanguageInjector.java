package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiLanguageInjectionHost;

/**
 * Puts the Ruby 1.9 regexp language inside a regexp literal, between its delimiters; a literal with #{...} in it has
 * no regexp text of its own before it runs.
 */
public class RegexpLanguageInjector implements LanguageInjector {
  public void getLanguagesToInject(PsiLanguageInjectionHost host, InjectedLanguagePlaces places) {
    if (!(host instanceof RRegexpLiteralImpl) || ((RRegexpLiteralImpl)host).hasExpressionSubstitutions()) return;
    final RRegexpLiteralImpl literal = (RRegexpLiteralImpl)host;
    places.addPlace(Ruby19RegexpLanguage.INSTANCE, TextRange.from(literal.getNode().getFirstChildNode().getTextLength(), literal.getContent().length()), null, null);
  }
}
