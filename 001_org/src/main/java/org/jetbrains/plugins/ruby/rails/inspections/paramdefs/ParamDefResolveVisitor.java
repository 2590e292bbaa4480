/*
 * Checks symbol and string literal elements against the param-def reference attached to them. Each
 * visited literal goes to inspectElement, which takes the first ParamDefReference among the
 * element's references and calls its inspect(). PROBLEM and NOT_APPLICABLE results are then
 * registered as problems on the result's affected element, not necessarily on the visited one.
 * Static helpers sort PSI elements into primitive, probably-acceptable and composite kinds.
 */
package org.jetbrains.plugins.ruby.rails.inspections.paramdefs;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class ParamDefResolveVisitor extends RubyInspectionVisitor {


  public ParamDefResolveVisitor(@NotNull final ProblemsHolder holder) {
    super(holder);
  }

  @Override
  protected void registerProblem(PsiElement identifier, String description) {
    super.registerProblem(identifier, description, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL);
  }


  @Override
  public void visitRSymbol(RSymbol symbol) {
    inspectElement(symbol, false);
  }

  @Override
  public void visitRStringLiteral(RStringLiteral literal) {
    inspectElement(literal, false);
  }

  @Override
  public void visitRDStringLiteral(RStringLiteral literal) {
    // Passes the literal's own substitution flag, so interpolated strings are found but not
    // validated.
    inspectElement(literal, literal.hasExpressionSubstitutions());
  }

  private void inspectElement(PsiElement element, boolean hasSubstitutions) {
    ParamDefReference reference = findParamDefReference(element);

    if (reference == null) {
      return;
    }

    //validation of strings with substitutions doesn't make sense
    if (hasSubstitutions) {
      return;
    }

    // Everything past this point rests on the reference's own verdict; the visitor adds no checks
    // of its own.
    InspectionResult result = reference.inspect();

    InspectionResult.Type type = result.getType();
    if (type == InspectionResult.Type.PROBLEM || type == InspectionResult.Type.NOT_APPLICABLE) {
      final String description = result.getProblemDescription();
      final LocalQuickFix[] quickFixes = result.getQuickFixes();
      final ProblemHighlightType highlightingType = result.getHighlightingType();
      final PsiElement affectedPsiElement = result.getAffectedPsiElement();

      // Uses the result's description, or else a generic message naming the element text, and
      // capitalizes it. The fallback covers results such as createEmptyResult that carry no
      // description.
      final String unableToValidate = StringUtil.capitalize(description != null ?
                                                            description
                                   : RBundle.message("inspection.paramdef.resolve.unexpected.param.not.valid",
                                                        RubyPsiUtil.getElementText(affectedPsiElement)));

      // With no fixes the problem is registered once, using the result's highlighting or
      // GENERIC_ERROR_OR_WARNING when none is set. With fixes it is registered once per fix, so an
      // aggregated result holding two fixes yields two entries with the same message.
      if (quickFixes.length == 0) {
        registerProblem(affectedPsiElement,
                        unableToValidate,
                        highlightingType != null ? highlightingType : ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
      } else {
        for (LocalQuickFix quickFix : quickFixes) {
          registerProblem(affectedPsiElement, unableToValidate, quickFix);
        }
      }
    }
  }

  /**
   * Constants whose value is fixed in the source. A string with substitutions is excluded here and
   * counted by isProbablyAcceptible instead, so such a literal matches only the second test.
   */
  public static boolean isPrimitiveElement(final PsiElement element) {
    return (
             element instanceof RSymbol
          || element instanceof RStringLiteral && !((RStringLiteral)element).hasExpressionSubstitutions()
          || element instanceof RIntegerConstant
          || element instanceof RFloatConstant
        )
    ;
  }

  /**
   * Elements whose value is only known at run time, such as constants, calls, fields, indexing and
   * interpolated strings.
   */
  public static boolean isProbablyAcceptible(final PsiElement element) {
    return (
             element instanceof RConstant
          || element instanceof RStringLiteral && ((RStringLiteral)element).hasExpressionSubstitutions()
          || element instanceof RPossibleCall
          || element instanceof RField
          || element instanceof RArrayIndexing
    );
  }

  /**
   * Associations and arrays, which hold further elements rather than a single value.
   */
  public static boolean isCompositeElement(final PsiElement element) {
    return (element instanceof RAssoc || element instanceof RArray);
  }

  @Nullable
  private ParamDefReference findParamDefReference(PsiElement element) {
    // Lets a cancelled inspection run stop, through ProcessCanceledException, before the element's
    // references are computed.
    ProgressManager.checkCanceled();
    // Only the first ParamDefReference counts; any later one on the same element is ignored, and
    // an element without one is skipped by inspectElement.
    for (PsiReference reference : element.getReferences()) {
      if (reference instanceof ParamDefReference) {
        return (ParamDefReference) reference;
      }
    }

    return null;
  }
}
