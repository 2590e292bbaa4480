/*
 * Provides a soft reference for a symbol or a label-style hash key that never resolves to a
 * target; it supports renaming, text matching and completion. Matching is purely by text:
 * isReferenceTo compares the stored canonical text with another symbol's value or another key's
 * text. getVariants gathers candidate names from the whole containing file.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class RSymbolOrAssocKeyReference implements PsiReference {
    private final RPsiElement element;
    private final TextRange rangeInElement;
    private final String canonicalText;

    public RSymbolOrAssocKeyReference(final RPsiElement elem) {
        element = elem;
        assert (element instanceof RSymbol || element instanceof RAssocKey) : "Symbol or assoc key expected!";
        // For a symbol the range starts at 1 to leave out the leading colon, so ":foo" of length 4
        // gives the range (1, 4), which covers "foo". An assoc key is covered from 0 to its full
        // length.
        if (element instanceof RSymbol) {
            rangeInElement = new TextRange(1, elem.getTextLength());
            canonicalText = ((RSymbol)element).getValue();
        } else {
            rangeInElement = new TextRange(0, elem.getTextLength());
            canonicalText = element.getText();
        }
    }

    public PsiElement getElement() {
        return element;
    }

    public TextRange getRangeInElement() {
        return rangeInElement;
    }

    public PsiElement resolve() {
        return null;
    }

    public String getCanonicalText() {
        return canonicalText;
    }

    @Nullable
    public PsiElement handleElementRename(final String newElementName) throws IncorrectOperationException {
        // The element must also be a PsiNamedElement, or this cast fails. For a symbol, renaming
        // goes through RSymbolImpl.setName.
        final PsiNamedElement namedElement = (PsiNamedElement) element;
        return namedElement.setName(newElementName);
    }

    @Nullable
    public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
        return null;
    }

    public boolean isReferenceTo(final PsiElement element) {
        if (element instanceof RSymbol) {
            return canonicalText.equals(((RSymbol) element).getValue());
        } else if (element instanceof RAssocKey) {
            return canonicalText.equals(element.getText());
        }
        return false;
    }

    /**
     * Visits every symbol and assoc key in the file except this reference's own element. A
     * symbol's text is kept only when TextUtil.isCID accepts it, a key's text is always kept, and
     * the HashSet drops duplicates.
     */
    public Object[] getVariants() {
        final HashSet variants = new HashSet();
        element.getContainingFile().accept(new RubyRecursiveElementVisitor() {
            @Override public void visitRSymbol(final RSymbol symbol) {
                if (RSymbolOrAssocKeyReference.this.element == symbol) return;

                final String value = RubyPsiUtil.getElementText(symbol);
                if (TextUtil.isCID(value)) {
                    variants.add(value);
                }
            }

            @Override public void visitRAssocKey(final RAssocKey key) {
                if (RSymbolOrAssocKeyReference.this.element == key) return;
                variants.add(key.getText());
            }
        });
        return variants.toArray(new Object[variants.size()]);
    }

    /**
     * The reference is soft, so a symbol that does not resolve (resolve always returns null) is
     * not reported as an error.
     */
    public boolean isSoft() {
        return true;
    }
}
