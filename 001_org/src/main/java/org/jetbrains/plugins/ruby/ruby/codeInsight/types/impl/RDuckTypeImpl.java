/*
 * Collects the members seen used on an untyped reference, kept in insertion order in a list and
 * indexed by name in a map. addMember fills both and clear empties both, so they stay in step.
 * Lookups by name read the map, and listings read the list.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.StringBuilderSpinAllocator;
import com.intellij.util.containers.HashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RDuckType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * Class for Duck Reference types
 */

public class RDuckTypeImpl extends RTypeBase implements RDuckType {

  private final List<Symbol> symbols = new ArrayList<Symbol>();
  /**
   * A duplicate name replaces the earlier symbol here, while the list keeps both.
   */
  private final Map<String, Symbol> symbolsByName = new HashMap<String, Symbol>();

  public void clear() {
    symbols.clear();
    symbolsByName.clear();
  }

  public RType addMember(@NotNull final Symbol symbol) {
    symbols.add(symbol);
    putSymbolForName(symbol, symbol.getName());
    return this;
  }

  private void putSymbolForName(@NotNull final Symbol symbol, final String name) {
    symbolsByName.put(name, symbol);
  }

  public boolean isTyped() {
    return false;
  }

  @NotNull
  public Collection<Symbol> getMembers() {
    return symbols;
  }

  @Nullable
  public Symbol getMemberForName(@NotNull final String name) {
    return symbolsByName.get(name);
  }

  @NonNls
  public String toString() {
    return "Duck type (" + symbols.size() + ")";
  }

  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    final RDuckTypeImpl type = (RDuckTypeImpl)obj;
    // Only the symbol lists are compared, via Comparing.haveEqualElements.
    return Comparing.haveEqualElements(symbols, type.symbols);
  }

  public String getPresentableName() {
    // Null outside internal mode. Inside it, members foo and bar give "Duck type [foo, bar]".
    if (((ApplicationImpl)ApplicationManager.getApplication()).isInternal()) {
      final StringBuilder sb = StringBuilderSpinAllocator.alloc();
      try {
        sb.append("Duck type [");
        // Set to true after the first name, so every later name is preceded by a comma separator.
        boolean first = false;
        for (Symbol symbol : symbols) {
          if (first) sb.append(", ");
          first = true;
          sb.append(symbol.getName());
        }
        sb.append("]");
        return sb.toString();
      } finally {
        // Releases the pooled builder even if getName throws.
        StringBuilderSpinAllocator.dispose(sb);
      }
    }
    return null;
  }
}
