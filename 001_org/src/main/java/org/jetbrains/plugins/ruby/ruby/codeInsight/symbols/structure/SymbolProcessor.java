package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;

/**
 * Called for each symbol of a scope; returns false to stop.
 */
public interface SymbolProcessor {
  boolean process(Symbol symbol, Context context);
}
