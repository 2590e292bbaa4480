/*
 * Extends the code-occurrence processor for plain text hits. It reports references whose canonical
 * text equals the searched name but which do not resolve to the target. Each reported hit is
 * tagged with TEXT_OCCURENCE.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTargetElementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public class RubyTextOccurenceProcessor extends RubyCodeOccurenceProcessor {
  /**
   * Set to true on a hit element when it is reported only because its text matched.
   */
  public static final Key<Boolean> TEXT_OCCURENCE = new Key("Ruby.textOccurence");

  private final String occurrenceText;

  public RubyTextOccurenceProcessor(@NotNull final PsiElement elementToProcess,
                                    @NotNull final String occurrenceText,
                                    @NotNull final Processor<PsiReference> referenceProcessor) {
    super(elementToProcess, referenceProcessor);
    this.occurrenceText = occurrenceText;
  }

  public boolean execute(final PsiElement element, int i) {
    if (!shouldProcess(element)) return true;

    // These three pairs of checks require the hit and the target to be the same kind of variable
    // (global, instance or class). A local identifier never matches an instance variable, and an
    // instance variable never matches a local.
    if (myElement instanceof RGlobalVariable && !((element instanceof RGlobalVariable))) {
      return true;
    }
    else if (!(myElement instanceof RGlobalVariable) && (element instanceof RGlobalVariable)) {
      return true;
    }

    if (myElement instanceof RInstanceVariable && !(element instanceof RInstanceVariable)) {
      return true;
    }
    else if (!(myElement instanceof RInstanceVariable) && (element instanceof RInstanceVariable)) {
      return true;
    }

    if (myElement instanceof RClassVariable && !(element instanceof RClassVariable)) {
      return true;
    }
    else if (!(myElement instanceof RClassVariable) && (element instanceof RClassVariable)) {
      return true;
    }

    // Skips the declaration of the target itself.
    if (RubyTargetElementUtil.getRubyNamedElement(element) == myElement) {
      return true;
    }

    // Identifiers that are not calls are skipped, so only call-like identifiers are considered.
    if (element instanceof RIdentifier && !(((RIdentifier) element).isCall())) return true;

    final PsiReference myReference = element.getReference();
    // Hits that have no reference, or whose reference already resolves to the target, are not
    // reported as text hits.
    if (myReference == null || myReference.isReferenceTo(myElement)) return true;

    if (Comparing.equal(myReference.getCanonicalText(), occurrenceText)) {
      // Tags the element before the consumer runs, so the consumer can tell this is a text match.
      element.putUserData(TEXT_OCCURENCE, true);
      return myPsiReferenceProcessor.process(myReference);
    }
    return true;
  }
}
