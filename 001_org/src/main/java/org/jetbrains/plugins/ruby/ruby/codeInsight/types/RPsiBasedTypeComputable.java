package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * Computes the type of an expression that uses a symbol, such as a call of a method.
 */
public interface RPsiBasedTypeComputable {
  @Nullable
  RType getType(@NotNull FileSymbolTree fileSymbolTree, @NotNull Symbol symbol, @NotNull RExpression expression);
}
