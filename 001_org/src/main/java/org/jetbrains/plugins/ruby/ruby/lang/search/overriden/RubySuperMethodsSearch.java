/*
 * Builds a query over the methods that a given method overrides; the single executor registered on
 * a shared instance runs when the query is iterated.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search.overriden;

import com.intellij.psi.PsiElement;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/** The methods a method overrides, nearest first (the executor walks the super methods). */
public class RubySuperMethodsSearch extends QueryFactory<PsiElement, RubySuperMethodsSearch.SearchParameters> {
  /**
   * Created once, when the class loads; every search goes through it and so through the same
   * registered executor.
   */
  private static final RubySuperMethodsSearch INSTANCE = new RubySuperMethodsSearch();

  private RubySuperMethodsSearch() {
    registerExecutor(new RubySuperMethodsSearchExecutor());
  }

  public static Query<PsiElement> search(@NotNull RMethod derivedMethod) {
    return INSTANCE.createQuery(new SearchParameters(derivedMethod));
  }

  /**
   * Carries the method whose overridden methods are sought to the executor.
   */
  public static class SearchParameters {
    private final RMethod myDerivedMethod;

    public SearchParameters(@NotNull RMethod derivedMethod) {
      myDerivedMethod = derivedMethod;
    }

    public RMethod getDerivedMethod() {
      return myDerivedMethod;
    }
  }
}
