/*
 * Wraps an existing symbol and adds synthetic INCLUDE and EXTEND link children for the given
 * module symbols, on top of the children the wrapped symbol provides.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;

public class SyntheticMixingSymbol extends AbstractSymbolDecorator {
  private List<Symbol> includedSymbols;
  private List<Symbol> extendedSymbols;

  public SyntheticMixingSymbol(@NotNull final Symbol symbolImpl, @Nullable final List<Symbol> includedSymbols, @Nullable final List<Symbol> extendedSymbols) {
    super(symbolImpl);
    this.includedSymbols = includedSymbols;
    this.extendedSymbols = extendedSymbols;
  }

  /**
   * Each listed symbol gets a new link registered in the tree with this decorator as its owner.
   * Includes are added before extends, in list order, and a null list adds nothing.
   */
  @Override
  protected void addAdditionalChildren(@NotNull final FileSymbolTree tree, @NotNull final Children builder) {
    if (includedSymbols != null) {
      for (Symbol symbol : includedSymbols) {
        builder.addSymbol(LinkSymbolImpl.createAndRegister(tree, null, Type.INCLUDE, this, symbol, null));
      }
    }

    if (extendedSymbols != null) {
      for (Symbol symbol : extendedSymbols) {
        builder.addSymbol(LinkSymbolImpl.createAndRegister(tree, null, Type.EXTEND, this, symbol, null));
      }
    }

  }

}
