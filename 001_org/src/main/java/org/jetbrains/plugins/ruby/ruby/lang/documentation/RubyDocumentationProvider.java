/*
 * Supplies Ruby documentation to the IDE's documentation framework. RubyHelpUtil builds quick
 * navigation info and full docs from Ruby PSI elements, completion items of type
 * RubyPsiLookupElement map to their element, and URL and link lookups return null.
 * resolveRPsiElement turns an arbitrary PSI element, such as a leaf under the caret, into the Ruby
 * element that starts where it or the leaf just before it starts.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyPsiLookupElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public class RubyDocumentationProvider implements DocumentationProvider {
    private static final Logger log = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationProvider");

    @Override
    public String getQuickNavigateInfo(@NotNull PsiElement element) {
        RPsiElement rPsiElement = resolveRPsiElement(element);
        if (rPsiElement == null) {
            return null;
        }

        return RubyHelpUtil.getSimpleInfo(rPsiElement, rPsiElement.getFileSymbolTree(), true);
    }

    @Override
    public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
        return null;
    }

    @Override
    public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
        if (element instanceof RPsiElement) {
            if (originalElement == null) {
                log.info("original element is null");
            }
            RPsiElement rPsiElement = resolveRPsiElement(originalElement);
            if (originalElement != null && rPsiElement == null) {
                log.info("corresponding element is null");
            }
            return RubyHelpUtil.getHelpByElement(rPsiElement, (RPsiElement) element);
        }

        return null;
    }

    @Override
    public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
        if (object instanceof RubyPsiLookupElement) {
            final RubyPsiLookupElement rubyLookupElement = (RubyPsiLookupElement) object;
            return rubyLookupElement.getElement();
        }

        return null;
    }

    @Override
    public PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
        return null;
    }

    @Nullable
    private static RPsiElement resolveRPsiElement(PsiElement psiElement) {
        if (psiElement == null) {
            return null;
        }

        if (psiElement instanceof RPsiElement) {
            return (RPsiElement) psiElement;
        }

        RPsiElement rPsiElement = RubyPsiUtil.getCoveringRPsiElement(psiElement);
        if (rPsiElement != null && rPsiElement.getTextOffset() == psiElement.getTextOffset()) {
            return rPsiElement;
        }

        int offset = psiElement.getTextOffset() - 1;
        if (offset >= 0) {
            // psiElement is reassigned, so the offset check below compares against the leaf found
            // one character earlier.
            psiElement = psiElement.getContainingFile().findElementAt(offset);
            rPsiElement = psiElement != null ? RubyPsiUtil.getCoveringRPsiElement(psiElement) : null;
            if (rPsiElement != null && rPsiElement.getTextOffset() == psiElement.getTextOffset()) {
                return rPsiElement;
            }
        }

        return null;
    }
}
