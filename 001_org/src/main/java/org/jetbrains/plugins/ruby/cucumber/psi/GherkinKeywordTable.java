/*
 * Groups keywords by token type, keeping each type's keywords in the order put received them.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One language's keywords grouped by their token type.
 */
public class GherkinKeywordTable {
  private final Map<IElementType, Collection<String>> keywordsByType = new HashMap<IElementType, Collection<String>>();

  /**
   * Duplicates are kept, so putting the same keyword twice lists it twice.
   */
  public void put(IElementType type, String keyword) {
    Collection<String> keywords = keywordsByType.get(type);
    if (keywords == null) {
      keywords = new ArrayList<String>();
      keywordsByType.put(type, keywords);
    }
    keywords.add(keyword);
  }

  public Collection<String> getKeywords(IElementType type) {
    final Collection<String> keywords = keywordsByType.get(type);
    // An unknown type yields an empty list, never null; for a known type the stored collection
    // itself is returned, not a copy.
    return keywords == null ? Collections.<String>emptyList() : keywords;
  }
}
