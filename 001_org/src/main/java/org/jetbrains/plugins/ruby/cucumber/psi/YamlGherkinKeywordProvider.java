/*
 * Loads per-language Gherkin keyword lists from a YAML file and answers keyword queries for a
 * given language. The constructor fills the language map and a language-independent set of step
 * keywords. Every per-language query goes through getKeywordList, which falls back to a default
 * list for unknown languages.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.psi.tree.IElementType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jruby.util.ByteList;
import org.jvyamlb.YAML;

public class YamlGherkinKeywordProvider implements GherkinKeywordProvider {
  private Map<String, GherkinKeywordList> keywordListsByLanguage = new HashMap<String, GherkinKeywordList>();
  private GherkinKeywordList defaultKeywordList = new GherkinKeywordList();
  /**
   * Union of step keywords from all languages, read by isStepKeyword, which takes no language.
   */
  private Set<String> stepKeywords = new HashSet<String>();

  @SuppressWarnings("unchecked")
  public YamlGherkinKeywordProvider(File file) throws IOException {
    // Only a top-level map is read. Entries whose key is not a ByteList or whose value is not a
    // map are skipped, and any other top-level value leaves no languages. The stream is closed in
    // finally even if YAML loading throws.
    final InputStream stream = new FileInputStream(file);
    try {
      Object parsed = YAML.load(stream);
      if (parsed instanceof HashMap) {
        Set<Map.Entry> entrySet = ((HashMap)parsed).entrySet();
        for (Map.Entry entry : entrySet) {
          if (entry.getKey() instanceof ByteList && entry.getValue() instanceof HashMap) {
            final String languageName = asString(entry.getKey());
            final GherkinKeywordList keywordList = new GherkinKeywordList((HashMap)entry.getValue());

            keywordListsByLanguage.put(languageName, keywordList);
            for (String keyword : keywordList.getAllKeywords()) {
              if (keywordList.getTokenType(keyword) == GherkinTokenTypes.STEP_KEYWORD) {
                stepKeywords.add(keyword);
              }
            }
          }
        }
      }
    } finally {
      stream.close();
    }
  }

  @Override
  public Collection<String> getAllKeywords(String language) {
    return getKeywordList(language).getAllKeywords();
  }

  @NotNull
  private GherkinKeywordList getKeywordList(@Nullable String language) {
    GherkinKeywordList keywordList = keywordListsByLanguage.get(language);
    // A language with no entry falls back to the default list. This includes null, since every
    // stored key is a string produced by asString.
    if (keywordList == null) {
      keywordList = defaultKeywordList;
    }
    return keywordList;
  }

  @Override
  @NotNull
  public GherkinKeywordTable getKeywordsTable(@Nullable String language) {
    return getKeywordList(language).getKeywordsTable();
  }

  @Override
  public IElementType getTokenType(String language, String keyword) {
    return getKeywordList(language).getTokenType(keyword);
  }

  @Override
  public String getBaseKeyword(String language, String keyword) {
    return getKeywordList(language).getBaseKeyword(keyword);
  }

  @Override
  public boolean isSpaceAfterKeyword(String language, String keyword) {
    return getKeywordList(language).isSpaceAfterKeyword(keyword);
  }

  @Override
  public boolean isStepKeyword(final String keyword) {
    return this.stepKeywords.contains(keyword);
  }

  public static String asString(Object o) {
    if (o instanceof ByteList) {
      ByteList bl = (ByteList) o;
      // ByteList keys are decoded from their bytes as UTF-8; any other object is converted with
      // toString.
      return CharsetToolkit.UTF8_CHARSET.decode(ByteBuffer.wrap(bl.bytes())).toString();
    } else {
      return o.toString();
    }
  }
}
