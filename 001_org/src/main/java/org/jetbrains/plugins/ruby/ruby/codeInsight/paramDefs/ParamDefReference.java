/*
 * Resolves, checks, renames and completes a Ruby string or symbol reference by asking a list of
 * parameter definitions in order, with an optional fallback reference behind them. Resolution
 * takes the first non-null target, then asks the fallback. Inspection returns the first OK result,
 * or the only result when there is one definition, and otherwise folds the rest into one summary
 * by priority. Rename and bind act through one definition picked by chooseParamDef, which inspects
 * again. A JRuby RaiseException caused by ProcessCanceledException is rethrown unwrapped so
 * cancellation still propagates; any other becomes a JRubyException.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.StringOrSymbolReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.support.JRubyException;
import org.jruby.exceptions.RaiseException;

public class ParamDefReference extends StringOrSymbolReference implements PsiReference {
  private static final Logger log = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference");

  /**
   * List order matters: it decides which definition wins in resolve, inspect and chooseParamDef.
   */
  private final List<ParamDef> paramDefs;
  private final ParamContext context;
  /**
   * Consulted only by resolve and getVariants, and only when not null.
   */
  private final PsiReference fallback;


  public ParamDefReference(final RPsiElement element, final @NotNull List<ParamDef> paramDefs, final ParamContext context, final @Nullable PsiReference fallback) {
    super(element, element);
    if (paramDefs == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter of org/jetbrains/plugins/ruby/ruby/codeInsight/paramDefs/ParamDefReference.<init> must not be null");
    this.paramDefs = paramDefs;
    this.context = context;
    this.fallback = fallback;
  }

  @Nullable
  public PsiElement resolve() {
    for (ParamDef paramDef : paramDefs) {
      try {
        final PsiElement result = paramDef.resolveReference(context);
        // The first non-null target wins, so later definitions are not asked.
        if (result != null) return result;
      }
      catch (RaiseException e) {
        // Unwrapping keeps an IDE cancellation from being reported as a JRuby error.
        final Throwable cause = e.getCause();
        if (cause instanceof ProcessCanceledException) {
          throw (ProcessCanceledException)cause;
        }
        throw new JRubyException(e.getMessage(), e);
      }
    }
    // Reached only when no definition resolved the element.
    return fallback != null ? fallback.resolve() : null;
  }

  @NotNull
  public InspectionResult inspect() {
    try {
      final List<InspectionResult> results = new ArrayList<InspectionResult>();
      for (ParamDef paramDef : paramDefs) {
        final InspectionResult result = paramDef.inspectReference(context);
        if (result == null) {
          // A null result is logged and skipped, so it takes part in neither the early return nor
          // the summary.
          log.error("Paramdef " + paramDef + " returned null from inspectReference() for element " + context.getValueElement().getText());
        }
        else if (result.getType() == InspectionResult.Type.OK || paramDefs.size() == 1) {
          return result;
        }
        else {
          results.add(result);
        }
      }

      final InspectionResult summaryResult = collectSummary(context, results);

      // An empty definition list gives no results, so collectSummary throws
      // IllegalArgumentException instead of reaching here.
      if (summaryResult != null) return summaryResult;
    } catch(RaiseException e) {
      final Throwable cause = e.getCause();
      if (cause instanceof ProcessCanceledException) {
        throw (ProcessCanceledException)cause;
      }

      // In unit-test mode the trace is printed before wrapping, so it shows in test output.
      if (ApplicationManager.getApplication().isUnitTestMode()) { 
        e.printStackTrace();
      }

      throw new JRubyException(e.getMessage(), e);
    }

    throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/paramDefs/ParamDefReference.inspect must not return null");
  }

  @Nullable
  public String getCanonicalText() {
    return null;
  }

  @Nullable
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    final ParamDef paramDef = chooseParamDef();
    // The definition may rewrite the new name before the element's text is replaced.
    newElementName = paramDef.handleRename(context, newElementName);
    return rename(myObject, newElementName);
  }

  private ParamDef chooseParamDef() {
    // Each candidate is inspected again: the first OK one wins, otherwise the last whose highlight
    // is LIKE_UNKNOWN_SYMBOL; for A (unknown symbol), B (other), C (unknown symbol) that is C, and
    // with none of these the first definition is used.
    if (paramDefs.size() > 1) {
      ParamDef lastGood = null;
      for (ParamDef paramDef : paramDefs) {
        final InspectionResult result = paramDef.inspectReference(context);
        if (result.getType() == InspectionResult.Type.OK) {
          return paramDef;
        }
        if (result.getHighlightingType() == ProblemHighlightType.LIKE_UNKNOWN_SYMBOL) {
          lastGood = paramDef;
        }
      }

      if (lastGood != null) {
        return lastGood;
      }
    }

    return paramDefs.get(0);
  }

  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    if (element == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter of org/jetbrains/plugins/ruby/ruby/codeInsight/paramDefs/ParamDefReference.bindToElement must not be null");
    final String newText = chooseParamDef().handleBindToElement(context, element);
    // A null text means the chosen definition offers no binding, so the element stays unchanged
    // and null is returned.
    if (newText != null) {
      return rename(myObject, newText);
    }
    return null;
  }

  public boolean isReferenceTo(PsiElement element) {
    final PsiElement target = resolve();
    // Runs a full resolve on every call, fallback included.
    return element.getManager().areElementsEquivalent(target, element);
  }

  /**
   * Variants from every definition are joined in list order, then the fallback's; duplicates are
   * kept.
   */
  public Object[] getVariants() {
    final ArrayList<Object> variants = new ArrayList<Object>();

    for (ParamDef paramDef : paramDefs) {
      final Collection<LookupElement> paramDefVariants = paramDef.getVariants(context);
      if (paramDefVariants != null)
        variants.addAll(paramDefVariants);
    }

    if (fallback != null) {
      final Object[] objects = fallback.getVariants();
      if (objects != null)
        variants.addAll(Arrays.asList(objects));
    }

    return variants.toArray(new Object[variants.size()]);
  }

  public boolean isSoft() {
    return false; 
  }

  static InspectionResult collectSummary(final ParamContext context, final List<InspectionResult> results) {

    final List<InspectionResult> errors = new ArrayList<InspectionResult>();
    final List<InspectionResult.NotApplicableInspectionResult> notApplicableResults = new ArrayList<InspectionResult.NotApplicableInspectionResult>();
    InspectionResult probablyOk = null;
    InspectionResult ignored = null;

    for (InspectionResult result : results) {
      final InspectionResult.Type type = result.getType();

      switch (type) {
        // Only the first IGNORED and first PROBABLY_OK results are kept, while every
        // NOT_APPLICABLE and PROBLEM result is collected; OK has no case and would be dropped,
        // though inspect returns OK results before reaching here.
        case IGNORED: if (ignored == null) ignored = result; break;
        case NOT_APPLICABLE: notApplicableResults.add((InspectionResult.NotApplicableInspectionResult)result); break;
        case PROBABLY_OK: if (probablyOk == null) probablyOk = result; break;
        case PROBLEM: errors.add(result); break;
      }
    }

    return collectSummary(context, errors, notApplicableResults, probablyOk, ignored);
  }

  public static InspectionResult collectSummary(final ParamContext context, final List<InspectionResult> errors, final List<InspectionResult.NotApplicableInspectionResult> notApplicableResults, final InspectionResult probablyOk, final InspectionResult ignored) {
    // Priority: probably-ok, then not-applicable alone, then a warning, then ignored.
    if (probablyOk != null) return probablyOk;

    if (notApplicableResults.size() > 0 && errors.size() == 0) {
      return InspectionResult.createResultByNotApplicables(notApplicableResults.toArray(new InspectionResult.NotApplicableInspectionResult[notApplicableResults.size()]));
    }

    // Errors and not-applicable results are merged into one warning, errors first.
    if (errors.size() > 0 || notApplicableResults.size() > 0) {
      final List<InspectionResult> similarResults = new ArrayList<InspectionResult>();
      similarResults.addAll(errors);
      similarResults.addAll(notApplicableResults);

      return InspectionResult.createWarningResult(similarResults.toArray(new InspectionResult[similarResults.size()]));
    } else if (ignored != null) {
      return ignored;
    } else {
      // Nothing to report at all, for example an empty result list.
      throw new IllegalArgumentException("Invalid param def description for call :" + context.getCall().getName());
    }
  }
}
