/*
 * Base PSI element for Ruby syntax nodes that wraps one AST node. It reports the Ruby language,
 * uses the node text as its name and the element type as its debug string, and builds a navigation
 * presentation from its presentable text and icon. Replacement goes through RubyPsiUtil when the
 * parent is not an AST delegate, and through the inherited wrapper path otherwise. Tree helpers
 * find the enclosing container, the first Ruby child and the file's language level.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.extapi.psi.ASTDelegatePsiElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RPsiElementBase extends ASTWrapperPsiElement implements RPsiElement {


    public RPsiElementBase(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    public Language getLanguage() {
        return RubyFileType.RUBY.getLanguage();
    }

    @NotNull
    public String getName() {
        // The name is the element's full source text, e.g. a node spanning foo.bar yields
        // "foo.bar".
        return getText();
    }

    public String toString() {
        return getNode().getElementType().toString();
    }

    @Override
    public PsiElement replace(@NotNull PsiElement newElement) {
        final PsiElement parent = getParent();
        // When the parent is not an ASTDelegatePsiElement, RubyPsiUtil does the swap and the
        // element passed in is returned itself; otherwise the inherited AST-based replace decides
        // what comes back.
        if (!(parent instanceof ASTDelegatePsiElement)) {
            RubyPsiUtil.replaceInParent(this, newElement);
            return newElement;
        }
        return super.replace(newElement);
    }

    public ItemPresentation getPresentation() {
        return new ItemPresentation() {
            public String getPresentableText() {
                return RPsiElementBase.this.getPresentableText();
            }

            public String getLocationString() {
                return null;
            }

            @Override
            public Icon getIcon(boolean open) {
                // visibility flag (1) plus open (4) or closed (8) flag
                return RPsiElementBase.this.getIcon((open ? 4 : 8) | 1);
            }

            public TextAttributesKey getTextAttributesKey() {
                return null;
            }
        };
    }

    /**
     * Presentation text defaults to getName, hence to the node text, unless a subclass overrides
     * this hook.
     */
    protected String getPresentableText() {
        return getName();
    }

    public RContainer getParentContainer() {
        // The search starts above this element, so a container never finds itself; null when no
        // RContainer encloses it.
        return PsiTreeUtil.getParentOfType(this, RContainer.class);
    }

    @Nullable
    public FileSymbolTree getFileSymbolTree() {
        return SymbolUtil.getFileSymbolTree(this);
    }

    @Nullable
    protected RPsiElement getFirstRChild() {
        PsiElement child = getFirstChild();
        // Skips children that are not Ruby PSI elements, such as whitespace; the cast cannot fail
        // because the loop stops only on null or an RPsiElement.
        while ( null != child && !(child instanceof RPsiElement) )
            child = child.getNextSibling();
        return (RPsiElement)child;
    }

    public LanguageLevel getLanguageLevel() {
        final PsiFile file = getContainingFile();
        // A missing containing file or one that is not an RFile gives LanguageLevel.DEFAULT.
        if (file instanceof RFile)
            return ((RFile) file).getLanguageLevel();
        return LanguageLevel.DEFAULT;
    }

    @Nullable
    public PsiReference getReferenceEx(boolean doTypeInference) {
        // Returns the same reference as getReference for either value of doTypeInference.
        return getReference();
    }

}
