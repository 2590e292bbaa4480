/*
 * Answers every keyword query from one English GherkinKeywordList and ignores the language
 * argument, so each language sees the same keywords and spacing.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;

import java.util.Collection;

/**
 * The built-in English keywords, for every language; used when no cucumber gem gives languages.yml.
 */
public class PlainGherkinKeywordProvider implements GherkinKeywordProvider {
  /**
   * Built once per provider; getKeywordsTable still builds a fresh table on each call.
   */
  private final GherkinKeywordList keywordList = new GherkinKeywordList();

  public Collection<String> getAllKeywords(String language) {
    return keywordList.getAllKeywords();
  }

  public GherkinKeywordTable getKeywordsTable(String language) {
    return keywordList.getKeywordsTable();
  }

  public IElementType getTokenType(String language, String keyword) {
    return keywordList.getTokenType(keyword);
  }

  public String getBaseKeyword(String language, String keyword) {
    return keywordList.getBaseKeyword(keyword);
  }

  public boolean isSpaceAfterKeyword(String language, String keyword) {
    return keywordList.isSpaceAfterKeyword(keyword);
  }

  public boolean isStepKeyword(String keyword) {
    // A word that is no keyword has a null token type and so is not a step keyword.
    return keywordList.getTokenType(keyword) == GherkinTokenTypes.STEP_KEYWORD;
  }
}
