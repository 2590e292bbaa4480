/*
 * Wraps a symbol so that, when its children are gathered from a file symbol tree, the children of
 * a separate group symbol are added too.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.codeInsight;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.AbstractSymbolDecorator;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Children;

public class ShouldaContextSymbol extends AbstractSymbolDecorator {

    public ShouldaContextSymbol(@NotNull final Symbol symbol, @NotNull final Symbol groupSymbol) {
        super(symbol);
        this.groupSymbol = groupSymbol;
    }

    /**
     * Copies every child the tree lists under groupSymbol, not under the wrapped symbol, into the
     * collected children.
     */
    protected void addAdditionalChildren(@NotNull final FileSymbolTree tree, @NotNull final Children children) {
        children.addSymbols(tree.getChildren(groupSymbol).getAll());
    }

    private Symbol groupSymbol;
}
