/*
 * Supplies a RubyFindUsagesHandler for any PSI element that is a Ruby element. The same handler is
 * built whether or not the request is for usage highlighting.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.psi.PsiElement;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class RubyFindUsagesFactory extends FindUsagesHandlerFactory {

    public FindUsagesHandler createFindUsagesHandler(final PsiElement element, final boolean forHighlightUsages) {
        return new RubyFindUsagesHandler(element);
    }

    public boolean canFindUsages(final PsiElement element) {
        return element instanceof RPsiElement;
    }
}
