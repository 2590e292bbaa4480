/*
 * Reports each element that overrides a given Ruby method to a search processor, in the
 * collection's iteration order, stopping early when the processor rejects one.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search.overriding;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import java.util.Collection;

import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyOverridingMethodsSearchExecutor implements QueryExecutor<PsiElement, RubyOverridingMethodsSearch.SearchParameters> {
    @Override
    public boolean execute(final RubyOverridingMethodsSearch.SearchParameters parameters, Processor<PsiElement> processor) {
        final RMethod baseMethod = parameters.getOverridenMethod();
        final Collection<RContainer> overridings = RubyOverrideImplementUtil.getOverridingElements(baseMethod);
        for (RContainer overriding : overridings) {
            // Returning false at once propagates the processor's stop request to the query
            // framework; an empty collection falls through to true with nothing reported.
            if (!processor.process(overriding)) return false;
        }
        return true;
    }
}
