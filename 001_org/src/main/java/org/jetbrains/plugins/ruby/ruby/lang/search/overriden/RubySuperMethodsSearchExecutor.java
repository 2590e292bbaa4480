/*
 * Feeds the super methods of a derived Ruby method to a search processor, last list entry first,
 * and stops as soon as the processor rejects one.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search.overriden;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import java.util.List;

import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;

public class RubySuperMethodsSearchExecutor implements QueryExecutor<PsiElement, RubySuperMethodsSearch.SearchParameters> {
    @Override
    public boolean execute(final RubySuperMethodsSearch.SearchParameters parameters, final Processor<PsiElement> processor) {
        final List<PsiElement> superMethods = RubyOverrideImplementUtil.getSuperMethods(parameters.getDerivedMethod());
        // walk from the last super method back to the first
        for (int i = superMethods.size() - 1; i >= 0; --i) {
            final PsiElement superMethod = superMethods.get(i);
            // A false result from the processor ends the walk and is passed back so the query
            // stops; true means every super method was delivered.
            if (!processor.process(superMethod)) {
                return false;
            }
        }
        return true;
    }
}
