package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;

import java.util.Collection;

/**
 * The Gherkin keywords of each spoken language, as the lexer and the step snippets need them.
 */
public interface GherkinKeywordProvider {
  Collection<String> getAllKeywords(String language);

  GherkinKeywordTable getKeywordsTable(String language);

  IElementType getTokenType(String language, String keyword);

  /**
   * The English keyword of the same kind, e.g. "Given" for German "Angenommen"; null for no keyword.
   */
  String getBaseKeyword(String language, String keyword);

  boolean isSpaceAfterKeyword(String language, String keyword);

  boolean isStepKeyword(String keyword);
}
