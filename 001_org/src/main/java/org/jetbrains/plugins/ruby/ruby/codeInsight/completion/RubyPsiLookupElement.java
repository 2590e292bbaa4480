/*
 * A Ruby completion item that also holds the PSI element it stands for and returns it from
 * getElement. Rendering copies the lookup string, bold flag, tail text, type text and icon stored
 * in the RubyLookupElement fields straight into the presentation. No other decoration is added.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupValueWithPsiElement;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RubyPsiLookupElement extends RubyLookupElement implements LookupValueWithPsiElement {
    /**
     * Set once in each constructor and returned unchanged by getElement.
     */
    private final PsiElement element;

    public RubyPsiLookupElement(@NotNull String lookupString, @Nullable String tailText, @Nullable String typeText, @NotNull PsiElement element, boolean bold,
                                @Nullable Icon icon, @NotNull InsertHandler<RubyLookupElement> insertHandler) {
        super(lookupString, tailText, typeText, bold, icon, null, insertHandler);
        this.element = element;
    }

    /**
     * Takes the same arguments as the constructor above but without an insert handler, so the
     * superclass constructor decides how insertion behaves.
     */
    public RubyPsiLookupElement(@NotNull String lookupString, @Nullable String tailText, @Nullable String typeText, @NotNull PsiElement element, boolean bold,
                                @Nullable Icon icon) {
        super(lookupString, tailText, typeText, bold, icon, null);
        this.element = element;
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        // The shown label is the lookup string itself.
        presentation.setItemText(myLookupString);
        presentation.setItemTextBold(isBold);
        presentation.setTailText(myTailText);
        presentation.setTypeText(myTypeText);
        presentation.setIcon(myIcon);
    }

    @Override
    public PsiElement getElement() {
        return element;
    }
}
