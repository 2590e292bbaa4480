/*
 * Represents a Ruby symbol literal whose last child holds the name, either as plain text or as a
 * string node. getReferenceEx decides whether the symbol acts as a reference at all, and when it
 * does, the fallback reference is an RSymbolOrAssocKeyReference. setName and getName rewrite or
 * read that content child. The symbol's type is always the Symbol class.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyVisibilityCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RSymbolImpl extends RPsiElementBase implements RSymbol {
    public RSymbolImpl(final ASTNode node) {
        super(node);
    }

    /**
     * The content is the last child. The assert states that every symbol node has at least one
     * child, so callers need no null check.
     */
    @NotNull
    public PsiElement getContent() {
        final PsiElement content = getLastChild();
        assert content != null;

        return content;
    }


    public String getValue() {
        return RubyPsiUtil.getElementText(getContent());
    }

    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof RubyElementVisitor) {
            ((RubyElementVisitor)visitor).visitRSymbol(this);
        } else {
            super.accept(visitor);
        }
    }

    @Override public PsiReference getReference() {
        return getReferenceEx(false);
    }

    /**
     * The checks run in a fixed order. A symbol naming either side of an alias gets no reference,
     * and neither does an argument of an attribute, visibility or i18n translate call. Only after
     * that is a parameter-definition reference tried, unless removeParamDefs is true. The plain
     * symbol reference is the final fallback.
     */
    public PsiReference getReferenceEx(final boolean removeParamDefs) {
        // aliased symbol aren't references
        if (RAliasStatementNavigator.getAliasByNewName(this) != null ||
            RAliasStatementNavigator.getAliasByOldName(this) != null) {
            return null;
        }

        final RCall call = RCallNavigator.getByRArgument(this);
        if (call != null) {
            final RubyCallType callType = call.getCallType();
            if (callType instanceof RubyAttrCallType ||
                callType instanceof RubyVisibilityCallType ||
                callType instanceof I18nTranslateCallType) {
                return null;
            }
        }
        if (!removeParamDefs) {
            ParamDefReference reference = ParamDefMatcher.createParamDefReference(this, null);
            if (reference != null) return reference;
        }

        return createSymbolReference();
    }

    @NotNull public RType getType(@Nullable FileSymbolTree structure) {
        return RTypeFactory.createTypeClassName(structure, "Symbol", this);
    }

    public RSymbolOrAssocKeyReference createSymbolReference() {
        return new RSymbolOrAssocKeyReference(this);
    }

    
    @Override public PsiElement setName(@NonNls @NotNull final String name) throws IncorrectOperationException
        {
        final PsiElement content = getContent();
        // Content in string form is renamed in place by the string node, and the symbol itself is
        // returned.
        if (content instanceof RBaseString) {
            ((RBaseStringImpl)content).setName(name);
            return this;
        }

        // Otherwise a fresh symbol is parsed from a colon plus the name, so "bar" gives ":bar".
        // Only its content node is moved into this node, replacing the old content, so the symbol
        // node itself is kept. The new content element is returned, not this symbol.
        final ASTNode oldContentNode = content.getNode();
        final String code = ":" + name;
        final List<? extends PsiElement> psiElements = RubyElementFactory.getTopLevelElements(getProject(), code);
        final PsiElement contentElement = psiElements.get(0);
        assert contentElement instanceof RSymbol : "New element must be symbol, got: " + contentElement;

        final PsiElement newContent = ((RSymbol)contentElement).getContent();
        
        final ASTNode newContentNode = newContent.getNode();

        final ASTNode node = getNode();
        node.replaceChild(oldContentNode, newContentNode);

        return newContent;
    }

    @NotNull 
    public String getName() {
        // String content yields the string node's content value, and any other content yields its
        // raw text. If neither gives a value, an IllegalStateException is thrown, so the result is
        // never null.
        final PsiElement content = getContent();
        if (content instanceof RBaseString) {
            final String value = ((RBaseStringImpl)content).getContent();
            if (value != null) {
                return value;
            }
        } else {
            final String text = content.getText();
            if (text != null) {
                return text;
            }
        }
        throw new IllegalStateException("Symbol operation error");        
    }
}
