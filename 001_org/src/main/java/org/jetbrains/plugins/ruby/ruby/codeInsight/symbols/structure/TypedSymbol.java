package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;

/**
 * A symbol whose members are those of a computed type.
 */
public interface TypedSymbol extends Symbol {
  RType getType(FileSymbolTree fileSymbolTree, Context context);
}
