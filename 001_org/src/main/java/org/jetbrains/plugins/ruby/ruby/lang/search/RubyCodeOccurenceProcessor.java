/*
 * Turns each text hit of the target's name into confirmed references for a reference search. The
 * constructor records facts about the target once: whether it is a symbol, its text, whether it is
 * a Ruby element, and whether it sits under vendor. execute consults shouldProcess, then tries a
 * symbol match before checking the hit's own references. As with other text-occurrence processors,
 * returning false stops the search and true lets it continue.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.TextOccurenceProcessor;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.NewQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;

public class RubyCodeOccurenceProcessor implements TextOccurenceProcessor {
    protected final PsiElement myElement;
    protected final Processor<PsiReference> myPsiReferenceProcessor;
    /**
     * True when the target is a Ruby element, read by shouldProcess when filtering hits.
     */
    protected final boolean lookForRubyElement;
    protected final boolean lookForSymbol;
    /**
     * Text of the target, computed only for symbols and null otherwise.
     */
    protected final String elementText;
  /**
   * Fixed at construction, so the vendor filter depends only on where the target lives.
   */
  private boolean searchUnderVendor;

  public RubyCodeOccurenceProcessor(@NotNull final PsiElement elementToProcess,
                                    @NotNull final Processor<PsiReference> referenceProcessor) {
        myElement = elementToProcess;
        lookForSymbol = myElement instanceof RSymbol;
        elementText = lookForSymbol ? RubyPsiUtil.getElementText(myElement) : null;
        myPsiReferenceProcessor = referenceProcessor;
        lookForRubyElement = myElement instanceof RPsiElement;
        searchUnderVendor = RailsUtil.isUnderVendor(myElement);
    }

    public boolean execute(final PsiElement element, int i) {
        if (!shouldProcess(element)) return true;

        if (lookForSymbol) {
            // A matching symbol hit returns the consumer's result at once and skips the reference
            // loop. A hit that is not a symbol, or whose text differs from elementText, falls
            // through to the loop below.
            final RSymbol symbol = RSymbolNavigator.getSymbolByObjectOrStringContent(element);
            if (symbol != null && Comparing.equal(elementText, RubyPsiUtil.getElementText(element))) {
                return myPsiReferenceProcessor.process(((RSymbolImpl) symbol).createSymbolReference());
            }
        }

        final PsiReference[] references = element.getReferences();
        for (PsiReference myReference : references) {
            // NewQualifiedReference instances are passed over without being checked against the
            // target.
            if (myReference instanceof NewQualifiedReference) continue;
            if (myReference != null && myReference.isReferenceTo(myElement)) {
                // A false from the consumer ends the whole search, not just this hit.
                if (!myPsiReferenceProcessor.process(myReference))
                    return false;
            }
        }

        return true;
    }

    protected boolean shouldProcess(PsiElement element) {
        // When the target is not a Ruby element, hits that are not Ruby elements are dropped. A
        // Ruby target lets every kind of hit through this check.
        if (!lookForRubyElement && !(element instanceof RPsiElement)) {
            return false;
        }

    // Hits under vendor count only when the target is under vendor too.
    if (!searchUnderVendor && RailsUtil.isUnderVendor(element)) {
      return false;
    }

    return true;
    }
}
