/*
 * Holds what a reference resolved to. create wraps a found symbol, and the shared EMPTY_RESULT
 * carries null, so getSymbol returns null on a miss.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * What a reference resolves to in the symbol table: a symbol, or none (EMPTY_RESULT).
 */
public class SymbolResolveResult {
  /**
   * One instance is shared by every miss. The private constructor leaves create as the only other
   * way to get a result.
   */
  public static final SymbolResolveResult EMPTY_RESULT = new SymbolResolveResult(null);

  private final Symbol mySymbol;

  private SymbolResolveResult(@Nullable Symbol symbol) {
    mySymbol = symbol;
  }

  @NotNull
  public static SymbolResolveResult create(@NotNull Symbol symbol) {
    return new SymbolResolveResult(symbol);
  }

  @Nullable
  public Symbol getSymbol() {
    return mySymbol;
  }

  public String toString() {
    return "SymbolResolveResult[" + mySymbol + "]";
  }
}
