/*
 * Finds references to named Ruby PSI elements by scanning the search scope for their name as a
 * word and passing each occurrence to a Ruby occurrence processor. Non-Ruby elements, parameters,
 * local variables and unnamed elements are skipped by returning true, so other executors still
 * run.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.TextOccurenceProcessor;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RubyTextReferenceSearch implements QueryExecutor<PsiReference, ReferencesSearch.SearchParameters> {

  public boolean execute(@NotNull ReferencesSearch.SearchParameters queryParameters, @NotNull final Processor<PsiReference> consumer) {
    final PsiElement element = queryParameters.getElementToSearch();

    if (!(element instanceof RPsiElement)) {
      return true;
    }

    if (element instanceof RIdentifier) {
      final RIdentifier identifier = (RIdentifier)element;
      if (identifier.isParameterDeclaration() || identifier.isLocalVariable()) {
        return true;
      }
    }

    // PSI is read inside a read action; elements that are not PsiNamedElement give null.
    final String name = ApplicationManager.getApplication().runReadAction(new Computable<String>() {
      @Nullable
      public String compute() {
        return element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;
      }
    });
    if (name == null) {
      return true;
    }

    String wordToFind = name;
    // A trailing "=" is dropped, so "value=" is searched as the word "value", while the processor
    // still receives the full name "value=".
    if (name.endsWith("=")) {
      wordToFind = name.substring(0, name.length() - 1);
    }
    // A name of just "=" becomes empty and is not searched.
    if (wordToFind.length() == 0) {
      return true;
    }

    final TextOccurenceProcessor processor = new RubyTextOccurenceProcessor(element, name, consumer);
    final PsiManager manager = PsiManager.getInstance(element.getProject());

    // search context 1: occurrences in code
    return manager.getSearchHelper()
      .processElementsWithWord(processor, queryParameters.getEffectiveSearchScope(), wordToFind, (short) 1, true);
  }


}
