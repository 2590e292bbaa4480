/*
 * Builds the outcome of checking one PSI element: a Type, an optional description and highlight
 * type, and quick fixes, all set once in the constructor. Static factories choose these values.
 * The warning factories use LIKE_UNKNOWN_SYMBOL highlighting, while the empty, ok, ignored and
 * probably-ok results carry no description or highlighting. Not-applicable results keep their
 * expected alternatives, so several of them can be merged into one message. Aggregated results
 * join the descriptions of several results, concatenate their fixes and take the first result's
 * element.
 */
package org.jetbrains.plugins.ruby.rails.inspections.paramdefs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

/**
 * Result of one inspected element,
 * contains information about it ok status or a message about why it is not ok
 */
public class InspectionResult {
  /**
   * Never null when built through the varargs constructor: a call with no fixes gets an empty
   * array, which ParamDefResolveVisitor treats as one report without a fix.
   */
  private final LocalQuickFix[] quickFixes;
  private final String problemDescription;
  private final ProblemHighlightType highlightingType;
  private final PsiElement affectedPsiElement;
  private final Type type;

  private InspectionResult(@NotNull PsiElement element,
                           @Nullable ProblemHighlightType highlighting, @NotNull Type type, @Nullable String description, @NotNull LocalQuickFix... quickFixes) {
    this.quickFixes = quickFixes;
    this.problemDescription = description;
    this.highlightingType = highlighting;
    this.affectedPsiElement = element;
    this.type = type;
  }


  /**
   * empty, no validation in this place
   */
  public static InspectionResult createEmptyResult(@NotNull PsiElement element) {
    // Typed PROBLEM yet without a description or highlighting, so a consumer that reports PROBLEM
    // results must supply its own message and highlight type.
    return new InspectionResult(element, null, Type.PROBLEM, null);
  }

  /**
   * returnes positive result
   */
  public static InspectionResult createOkResult(@NotNull PsiElement element) {
    return new InspectionResult(element, null, Type.OK, null);
  }

  public static InspectionResult createIgnoredResult(@NotNull PsiElement element) {
    return new InspectionResult(element, null, Type.IGNORED, null);
  }

  public static InspectionResult createProbablyAcceptibleResult(@NotNull PsiElement element) {
    return new InspectionResult(element, null, Type.PROBABLY_OK, null);
  }

  public static InspectionResult createWarningResult(@NotNull PsiElement element, @NotNull String description) {
    return createWarningResultWithFixes(element, description);
  }

  public static InspectionResult createUnboundResult(@NotNull PsiElement element) {
    return createWarningResult(element, RBundle.message("inspection.paramdef.unbound.paramdef.warning"));
  }

  public static InspectionResult createNotApplicableResult(@NotNull PsiElement element, @NotNull String... alternatives) {
    return new NotApplicableInspectionResult(element, alternatives);
  }

  /**
   * Expectations are merged in argument order, duplicates included, and results[0] supplies the
   * element. At least one result is therefore required, or the array access throws
   * ArrayIndexOutOfBoundsException.
   */
  public static InspectionResult createResultByNotApplicables(@NotNull NotApplicableInspectionResult... results) {
    List<String> expectations = new ArrayList<String>();
    for (NotApplicableInspectionResult result : results) {
      expectations.addAll(result.getExpectations());
    }

    return new NotApplicableInspectionResult(results[0].getAffectedPsiElement(), ArrayUtil.toStringArray(expectations));
  }

  /**
   * returns a warning about an unexpected value of the element
   */
  public static InspectionResult createDefaultWarningResult(@NotNull PsiElement element) {
    return createWarningResultWithFixes(element, RBundle.message("inspection.paramdef.unexpected.param.value", RubyPsiUtil.getElementText(element)));
  }

  public static InspectionResult createWarningResultWithFix(@NotNull PsiElement element, @NotNull String description, @Nullable LocalQuickFix quickFix) {
    // A null fix leads to an empty fix array rather than an array holding null, so getQuickFixes
    // callers can loop over the fixes without a null check.
    if (quickFix == null) {
      return new InspectionResult(element, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, Type.PROBLEM, description);
    }
    return new InspectionResult(element, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, Type.PROBLEM, description, quickFix);
  }

  public static InspectionResult createWarningResultWithFixes(@NotNull PsiElement element, @NotNull String description, @NotNull LocalQuickFix... quickFixes) {
    return new InspectionResult(element, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, Type.PROBLEM, description, quickFixes);
  }

  /**
   * This overload takes results rather than an element and folds them into one PROBLEM result
   * through AggregatedInsResult.
   */
  public static InspectionResult createWarningResult(@NotNull InspectionResult... results) {
    return new AggregatedInsResult(Type.PROBLEM, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, results);
  }

  @NotNull
  public LocalQuickFix[] getQuickFixes() {
    return quickFixes;
  }

  @Nullable
  public String getProblemDescription() {
    return problemDescription;
  }

  @Nullable
  public ProblemHighlightType getHighlightingType() {
    return highlightingType;
  }

  @NotNull
  public PsiElement getAffectedPsiElement() {
    return affectedPsiElement;
  }

  @NotNull
  public Type getType() {
    return type;
  }

  @Override
  public String toString() {
    return "InspectionResult[" +
        "type=" + type +
        ", description=" + problemDescription +
        ']';
  }

  public static enum Type {
    /**
     * element is ok
     */
    OK,

    /**
     * element maybe be ok
     */
    PROBABLY_OK,

    /**
     * element is not ok
     */
    PROBLEM,

    /**
     * element is not valid for this param def slot
     */
    NOT_APPLICABLE,

    /**
     * Like OK and PROBABLY_OK, this type is never reported by ParamDefResolveVisitor, which
     * registers only PROBLEM and NOT_APPLICABLE results.
     */
    IGNORED

  }

  public static class NotApplicableInspectionResult extends InspectionResult {

    private final List<String> expectations;

    private NotApplicableInspectionResult(@NotNull PsiElement element, @Nullable String... alternatives) {
      // The description is the deduplicated alternatives followed by " expected". For example,
      // [":a", ":b", ":a"] becomes ":a or :b expected" or ":b or :a expected", depending on
      // HashSet order. The expectations list keeps all three entries.
      super(element, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, Type.NOT_APPLICABLE, joinAlternatives(alternatives) + " expected");
      expectations = Arrays.asList(alternatives);
    }

    public List<String> getExpectations() {
      return expectations;
    }
  }

  /**
   * Duplicates are removed through a HashSet, so the output order need not match the input order.
   * Items are then joined with ", " and with " or " before the last one: three items give "x, y or
   * z", two give "x or y", and one gives just "x".
   */
  private static String joinAlternatives(String... alternatives) {
    Set<String> unique = new HashSet<String>();
    unique.addAll(Arrays.asList(alternatives));
    alternatives = ArrayUtil.toStringArray(unique);

    StringBuffer probTypes = new StringBuffer();
    for (int index = 0; index < alternatives.length; ++index) {
      // The index > 0 check stops a single item, which is both first and last, from getting a
      // leading " or ".
      if (index > 0 && index == alternatives.length - 1) {
        probTypes.append(" or ");
      } else if (index != 0) {
        probTypes.append(", ");
      }
      probTypes.append(alternatives[index]);
    }
    return probTypes.toString();
  }

  private static class AggregatedInsResult extends InspectionResult{
    private AggregatedInsResult(@NotNull Type type, ProblemHighlightType highlightingType, InspectionResult... results) {
      // Descriptions pass through joinAlternatives, so equal messages collapse into one and the
      // rest are joined with commas and "or". The element comes from results[0], so at least one
      // result is needed.
      super(results[0].getAffectedPsiElement(), highlightingType, type, joinDescriptions(results), collectQuickFixes(results));
    }

    private static String joinDescriptions(InspectionResult... results){
      List<String> problems = new ArrayList<String>();
      for (InspectionResult result : results) {
        problems.add(result.getProblemDescription());
      }
      return InspectionResult.joinAlternatives(ArrayUtil.toStringArray(problems));
    }

    private static LocalQuickFix[] collectQuickFixes(InspectionResult... results){
      List<LocalQuickFix> fixes = new ArrayList<LocalQuickFix>();
      for (InspectionResult result : results) {
        // Fixes are appended in result order without deduplication, so two results that share a
        // fix instance list it twice.
        fixes.addAll(Arrays.asList(result.getQuickFixes()));
      }
      return fixes.toArray(new LocalQuickFix[fixes.size()]);
    }
  }
}
