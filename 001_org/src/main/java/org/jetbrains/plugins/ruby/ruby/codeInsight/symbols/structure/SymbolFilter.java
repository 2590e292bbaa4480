/*
 * A test deciding whether a single symbol is kept.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.NotNull;

public interface SymbolFilter {
  boolean accept(@NotNull Symbol symbol);
}
