/*
 * Maps a symbol of a file's symbol tree to a type, with a context that may be absent.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Computes a type from a symbol, in a context.
 */
public interface RSymbolBasedTypeComputable {
  RType getType(@NotNull FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, @Nullable Context context);
}
