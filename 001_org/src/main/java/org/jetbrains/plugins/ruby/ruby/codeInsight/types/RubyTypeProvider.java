/*
 * An extension contract consulted for types beyond the built-in rules; each of its four hooks may
 * return null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

/**
 * Infers types that the plain rules do not: of expressions, block parameters and usages.
 */
public interface RubyTypeProvider {
  /**
   * Implementations are registered with the platform under this extension point name, and EP_NAME
   * is the handle for getting them.
   */
  ExtensionPointName<RubyTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyTypeProvider");

  /**
   * The tree may be null here, while the expression must be given.
   */
  @Nullable
  RType createTypeByRExpression(@Nullable FileSymbolTree fileSymbolTree, @NotNull RExpression expression);

  @Nullable
  RType getBlockParameterType(FileSymbolTree fileSymbolTree, RPsiElement scope);

  @Nullable
  Access createUsageAccess(@NotNull RPsiElement usage);

  @Nullable
  RType createTypeBySymbol(FileSymbolTree fileSymbolTree, Symbol symbol, Context context);
}
