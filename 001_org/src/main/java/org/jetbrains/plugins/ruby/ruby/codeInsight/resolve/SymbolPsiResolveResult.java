/*
 * An immutable resolve result that pairs a Ruby symbol with the element it resolved to, which may
 * be null. ResolveUtil creates these entries and reads their symbols back.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Resolve result that carries the resolved symbol along with its element.
 */
public class SymbolPsiResolveResult implements ResolveResult {
    @Nullable
    private final PsiElement element;
    private final Symbol symbol;
    private final boolean valid;

    public SymbolPsiResolveResult(@Nullable PsiElement element, @NotNull Symbol symbol, boolean valid) {
        this.element = element;
        this.symbol = symbol;
        this.valid = valid;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    @Override
    @Nullable
    public PsiElement getElement() {
        return element;
    }

    @Override
    public boolean isValidResult() {
        // Both conditions must hold, so a result built with valid true but a null element still
        // reports invalid.
        return valid && element != null;
    }

    @Override
    public String toString() {
        // Prints "null" rather than calling getText when there is no element.
        return "SymbolPsiResolveResult[symbol=" + symbol + " element=" + (element == null ? "null" : element.getText()) + "]";
    }
}
