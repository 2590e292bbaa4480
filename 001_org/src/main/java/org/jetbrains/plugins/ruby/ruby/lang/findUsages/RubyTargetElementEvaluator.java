/*
 * Chooses which PSI element an IDE navigation or search action treats as the target when the caret
 * is on a Ruby reference. It returns either the reference's own element or an element taken from
 * its resolve results, and it returns null to leave the choice to the platform.
 * getElementByReference tries its cases in a fixed order and returns on the first one that
 * matches: local names, unresolved symbols, poly-variant results, and then i18n translate
 * references.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.codeInsight.TargetElementEvaluator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ImplicitResolveResult;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class RubyTargetElementEvaluator implements TargetElementEvaluator {
  @Override
  public boolean includeSelfInGotoImplementation(@NotNull PsiElement element) {
    return false;
  }

  @Override
  public PsiElement getElementByReference(PsiReference ref, int flags) {
    // only handle lookups where the element name is accepted
    if ((flags & 2) == 0) {
      // When the flag bit tested above is clear, no other check runs.
      return null;
    }
    PsiElement refElement = ref.getElement();

    if (refElement instanceof RIdentifier) {
      RIdentifier identifier = (RIdentifier) refElement;
      
      // Parameters and local variables are their own target, so the name at the caret is used
      // instead of what it resolves to.
      if (identifier.isParameterDeclaration() || identifier.isLocalVariable()) return identifier;
    }

    // A symbol that resolves to nothing still counts as a target, namely itself.
    if (refElement instanceof RSymbol && ref.resolve() == null) return refElement;

    if (ref instanceof RPsiPolyVariantReference) {
      // Results are scanned in resolve order, and the first result that is a field or an alias
      // returns at once.
      for (ResolveResult result : ((RPsiPolyVariantReference)ref).multiResolve(false)) {
        // An implicit result met before any match ends the whole lookup with null, so the i18n
        // branch below is skipped as well.
        if (result instanceof ImplicitResolveResult) return null;
        PsiElement element = result.getElement();

        // Fields are returned only for qualified references; unqualified ones fall through to the
        // alias check.
        if (element instanceof RField && ref instanceof RQualifiedReference) return element;
        if (element instanceof RAliasStatement ||
                (element instanceof RCall && ((RCall)element).getCallType() == RubyCallTypes.ALIAS_METHOD_CALL)) {
          return element; // means that used an alias name
        }
      }
    }

    if (ref instanceof I18nTranslateReference) {
      ResolveResult[] resolveResults = ((I18nTranslateReference)ref).multiResolve(false);
      // Only the first translation result is used, and an empty result array ends in null.
      if (resolveResults.length > 0) {
        return resolveResults[0].getElement();
      }
    }
    return null;
  }
}
