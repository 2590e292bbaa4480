// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.QueryFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The references to an element: the host's own search (each occurrence of the element's name whose
 * reference resolves to it), then the referencesSearch extensions.
 */
public class ReferencesSearch {
  public static Query<PsiReference> search(PsiElement element) {
    final QueryFactory<PsiReference, SearchParameters> factory = new QueryFactory<PsiReference, SearchParameters>();
    factory.registerExecutor((parameters, consumer) -> {
      final PsiElement target = parameters.getElementToSearch();
      final String name = target instanceof PsiNamedElement ? ((PsiNamedElement)target).getName() : null;
      return name == null || name.isEmpty() || PsiManager.getInstance(target.getProject()).getSearchHelper().processElementsWithWord(
        (e, offset) -> {
          for (PsiReference reference : e.getReferences()) {
            if (reference.isReferenceTo(target) && !consumer.process(reference)) return false;
          }
          return true;
        }, parameters.getEffectiveSearchScope(), name, (short)1, true);
    });
    for (Object executor : Extensions.getExtensions("com.intellij.referencesSearch")) {
      //noinspection unchecked
      factory.registerExecutor((QueryExecutor<PsiReference, SearchParameters>)executor);
    }
    // each reference once, though several executors find it (as the host's unique results query gives them)
    final Query<PsiReference> all = factory.createQuery(new SearchParameters(element, GlobalSearchScope.projectScope(element.getProject()), false));
    final QueryFactory<PsiReference, SearchParameters> unique = new QueryFactory<PsiReference, SearchParameters>();
    unique.registerExecutor((parameters, consumer) -> {
      final Set<List<Object>> seen = new HashSet<List<Object>>();
      return all.forEach(reference -> !seen.add(Arrays.asList(reference.getElement(), reference.getRangeInElement())) || consumer.process(reference));
    });
    return unique.createQuery(null);
  }

  public static class SearchParameters {
    private final PsiElement myElement;
    private final SearchScope myScope;

    public SearchParameters(PsiElement element, SearchScope scope, boolean ignoreAccessScope) {
      myElement = element;
      myScope = scope;
    }

    public PsiElement getElementToSearch() {
      return myElement;
    }

    public SearchScope getEffectiveSearchScope() {
      return myScope;
    }
  }
}
