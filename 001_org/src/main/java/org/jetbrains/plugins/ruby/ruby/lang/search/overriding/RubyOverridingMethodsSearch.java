/*
 * Builds a query over what overrides a given method; the single executor registered on a shared
 * instance runs it when the query is iterated.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search.overriding;

import com.intellij.psi.PsiElement;
import com.intellij.util.Query;
import com.intellij.util.QueryFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/** The methods (and the classes and modules holding them) that override a method. */
public class RubyOverridingMethodsSearch extends QueryFactory<PsiElement, RubyOverridingMethodsSearch.SearchParameters> {
  /**
   * The only instance, built at class load; the private constructor prevents others from being
   * made, so no second executor is registered.
   */
  private static final RubyOverridingMethodsSearch INSTANCE = new RubyOverridingMethodsSearch();

  private RubyOverridingMethodsSearch() {
    registerExecutor(new RubyOverridingMethodsSearchExecutor());
  }

  public static Query<PsiElement> search(@NotNull RMethod overridenMethod) {
    return INSTANCE.createQuery(new SearchParameters(overridenMethod));
  }

  /**
   * Hands the method being overridden to the executor.
   */
  public static class SearchParameters {
    private final RMethod myOverridenMethod;

    public SearchParameters(@NotNull RMethod overridenMethod) {
      myOverridenMethod = overridenMethod;
    }

    public RMethod getOverridenMethod() {
      return myOverridenMethod;
    }
  }
}
