/*
 * Holds ready-made SymbolFilter instances: one keeping every symbol and one matching a name plus a
 * set of kinds.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;

public class SymbolFilterFactory {
  /** Accepts every symbol. */
  public static final SymbolFilter EMPTY_FILTER = new SymbolFilter() {
    public boolean accept(@NotNull Symbol symbol) {
      return true;
    }
  };

  private SymbolFilterFactory() {
  }

  @NotNull
  public static SymbolFilter createFilterByNameAndTypes(final String name, @NotNull final TypeSet types) {
    return new SymbolFilter() {
      public boolean accept(@NotNull Symbol symbol) {
        // The given name is the receiver of equals, so a symbol without a name never matches.
        return name.equals(symbol.getName()) && types.contains(symbol.getType());
      }
    };
  }
}
