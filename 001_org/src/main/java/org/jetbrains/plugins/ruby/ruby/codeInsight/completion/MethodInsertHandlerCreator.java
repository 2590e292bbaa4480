/*
 * RubyInsertHandlerExtensionsManager stores one creator per method under the method's fully
 * qualified name and returns it when that method is completed.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * Makes the insert handler of a completed method.
 */
public interface MethodInsertHandlerCreator {
  /**
   * The container symbol may be null; the method, its file symbol tree and its symbol are
   * required.
   */
  RubyMethodInsertHandler createInsertHandler(@NotNull RMethod method, @NotNull FileSymbolTree fileSymbolTree,
                                              @NotNull Symbol symbol, @Nullable Symbol containerSymbol);
}
