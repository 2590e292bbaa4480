package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * The type of the instances (or of the class object) of a class or module symbol.
 */
public interface RSymbolType extends RType {
  Symbol getSymbol();

  /** The context its members are seen in: instance or class. */
  Context getContext();

  /** The method_missing that answers an unknown message of the name. */
  @Nullable
  Symbol getMethodMissing(@Nullable String name);
}
