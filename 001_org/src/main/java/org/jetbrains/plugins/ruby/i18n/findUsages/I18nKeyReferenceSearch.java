/*
 * Finds references to a translation key. It searches the given scope for the key's full text as a
 * word and passes each hit to RubyCodeOccurenceProcessor, which reports matches to the consumer.
 * Elements that are not translation keys are passed over.
 */
package org.jetbrains.plugins.ruby.i18n.findUsages;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nUtil;
import org.jetbrains.plugins.ruby.ruby.lang.search.RubyCodeOccurenceProcessor;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class I18nKeyReferenceSearch implements QueryExecutor<PsiReference, ReferencesSearch.SearchParameters> {
  public boolean execute(@NotNull final ReferencesSearch.SearchParameters queryParameters,
                         @NotNull final Processor<PsiReference> consumer) {
    final PsiElement element = queryParameters.getElementToSearch();

    // Returning true lets the search go on with other executors when the element is not a
    // translation key.
    if (!I18nUtil.isTranslationElement(element)) return true;

    // The key is read inside a read action because reading PSI requires read access, and this
    // executor is not guaranteed to hold it.
    final String key =
      ApplicationManager.getApplication().runReadAction(
        new Computable<String>() {
          @Override
          public String compute() {
            return YAMLUtil.getKey((YAMLKeyValue)element);
          }
        }
      );


    // The word search is case-sensitive. Its result is returned, so a false from the processor
    // ends the whole query.
    final RubyCodeOccurenceProcessor occurenceProcessor = new RubyCodeOccurenceProcessor(element, consumer);

    // search context: code and string literals
    return PsiManager.getInstance(element.getProject()).getSearchHelper()
      .processElementsWithWord(occurenceProcessor,
                               queryParameters.getEffectiveSearchScope(),
                               key,
                               (short) 5,
                               true);
  }
}
