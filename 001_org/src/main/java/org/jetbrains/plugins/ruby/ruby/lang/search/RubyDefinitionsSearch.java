/*
 * Answers a definitions query for a Ruby method by handing every overriding method found by
 * RubyOverridingMethodsSearch to the consumer, and stopping once the consumer returns false.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriding.RubyOverridingMethodsSearch;

public class RubyDefinitionsSearch implements QueryExecutor<PsiElement, PsiElement> {

    public boolean execute(final PsiElement original, final Processor<PsiElement> consumer) {
        // Any other element returns true, so the query carries on with other executors and this
        // one adds nothing.
        if (original instanceof RMethod) {
            return RubyOverridingMethodsSearch.search(((RMethod) original)).forEach(new Processor<PsiElement>() {
                public boolean process(final PsiElement element) {
                    return consumer.process(element);
                }
            });
        }
        return true;
    }

}
