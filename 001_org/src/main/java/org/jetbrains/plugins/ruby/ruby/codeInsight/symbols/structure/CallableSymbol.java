package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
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

  /** The type a call of it gives. */
  RType getCallType(RCall call);
}
