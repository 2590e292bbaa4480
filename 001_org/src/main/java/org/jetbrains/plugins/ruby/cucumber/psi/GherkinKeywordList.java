/*
 * Builds two maps from each keyword: one to its token type and one to the English keyword of its
 * kind. Their content comes either from the KINDS table or from one languages.yml entry, and the
 * lookups are answered from them. getKeywordsTable regroups the same keywords by token type for
 * callers that need them per kind.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The keywords of one spoken language: the built-in English ones, or one language's entry of
 * cucumber's languages.yml (kind: "Keyword|Other keyword", plus space_after_keyword).
 */
public class GherkinKeywordList {
  /**
   * Kind of keyword in languages.yml, its token type and its English keyword.
   */
  private static final Object[][] KINDS = {
    {"feature", GherkinTokenTypes.FEATURE_KEYWORD, "Feature"},
    {"background", GherkinTokenTypes.BACKGROUND_KEYWORD, "Background"},
    {"scenario", GherkinTokenTypes.SCENARIO_KEYWORD, "Scenario"},
    {"scenario_outline", GherkinTokenTypes.SCENARIO_OUTLINE_KEYWORD, "Scenario Outline"},
    {"examples", GherkinTokenTypes.EXAMPLES_KEYWORD, "Examples"},
    {"given", GherkinTokenTypes.STEP_KEYWORD, "Given"},
    {"when", GherkinTokenTypes.STEP_KEYWORD, "When"},
    {"then", GherkinTokenTypes.STEP_KEYWORD, "Then"},
    {"and", GherkinTokenTypes.STEP_KEYWORD, "And"},
    {"but", GherkinTokenTypes.STEP_KEYWORD, "But"},
  };

  /**
   * Linked, so getAllKeywords and getKeywordsTable list keywords in the order they were added; a
   * keyword added twice keeps its first position but takes the later kind.
   */
  private final Map<String, IElementType> tokenTypes = new LinkedHashMap<String, IElementType>();
  private final Map<String, String> baseKeywords = new HashMap<String, String>();
  /**
   * Stays true unless a yaml entry sets space_after_keyword; the English list never changes it.
   */
  private boolean spaceAfterKeyword = true;

  /**
   * The built-in English keywords.
   */
  public GherkinKeywordList() {
    for (Object[] kind : KINDS) {
      add((String)kind[2], kind);
    }
  }

  /**
   * Keys and values go through YamlGherkinKeywordProvider.asString; entries whose key is neither a
   * kind from KINDS nor space_after_keyword are ignored.
   */
  public GherkinKeywordList(HashMap yamlEntry) {
    for (Object o : yamlEntry.entrySet()) {
      final Map.Entry entry = (Map.Entry)o;
      final String name = YamlGherkinKeywordProvider.asString(entry.getKey());
      final String value = YamlGherkinKeywordProvider.asString(entry.getValue());
      if (name.equals("space_after_keyword")) {
        // parseBoolean gives true only for "true" in any case, so any other value, such as "no",
        // turns the space off.
        spaceAfterKeyword = Boolean.parseBoolean(value);
      }
      for (Object[] kind : KINDS) {
        if (kind[0].equals(name)) {
          // Each alternative becomes its own keyword of the same kind; e.g. "Angenommen|Gegeben
          // sei" under given adds two STEP_KEYWORD keywords, both with base "Given". The English
          // keyword is added only if the entry lists it.
          for (String keyword : value.split("\\|")) {
            add(keyword, kind);
          }
        }
      }
    }
  }

  private void add(String keyword, Object[] kind) {
    tokenTypes.put(keyword, (IElementType)kind[1]);
    baseKeywords.put(keyword, (String)kind[2]);
  }

  public Collection<String> getAllKeywords() {
    return tokenTypes.keySet();
  }

  public IElementType getTokenType(String keyword) {
    return tokenTypes.get(keyword);
  }

  public String getBaseKeyword(String keyword) {
    return baseKeywords.get(keyword);
  }

  /**
   * The keyword argument is not used, because the setting holds for the whole language.
   */
  public boolean isSpaceAfterKeyword(String keyword) {
    return spaceAfterKeyword;
  }

  /**
   * Builds a new table on each call; each keyword appears once, since map keys are unique. For
   * example, the English list puts all five step keywords under STEP_KEYWORD.
   */
  public GherkinKeywordTable getKeywordsTable() {
    final GherkinKeywordTable table = new GherkinKeywordTable();
    for (Map.Entry<String, IElementType> entry : tokenTypes.entrySet()) {
      table.put(entry.getValue(), entry.getKey());
    }
    return table;
  }
}
