package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.annotations.Nullable;

/**
 * A symbol that can be called: how many arguments it takes, and whether a block.
 */
public interface CallableSymbol extends Symbol {
  int getMinParameterCount(FileSymbolTree fileSymbolTree);

  int getMaxParameterCount(FileSymbolTree fileSymbolTree);

  boolean hasCodeBlockArgument(FileSymbolTree fileSymbolTree);

  @Nullable
  String getArgsPresentation(FileSymbolTree fileSymbolTree);
}
