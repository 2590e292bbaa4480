/*
 * Represents an integer literal node whose content is its source text and whose type is always the
 * Fixnum class. A reference comes first from the parameter-definition matcher and otherwise from
 * the base element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefMatcher;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

public class RIntegerConstantImpl extends RPsiElementBase implements RIntegerConstant {
    public RIntegerConstantImpl(ASTNode node) {
        super(node);
    }

    public String getContent() {
        return getText();
    }

    @NotNull
    public RType getType(@Nullable FileSymbolTree structure) {
        return RTypeFactory.createTypeClassName(structure, "Fixnum", this);
    }

    /**
     * When the matcher finds a parameter-definition reference for this literal, it wins over
     * whatever the base class offers.
     */
    @Override
    public PsiReference getReference() {
        ParamDefReference reference = ParamDefMatcher.createParamDefReference(this, null);
        if (reference != null) return reference;

        return super.getReference();
    }

    /**
     * Passing true bypasses the matcher and returns only the base reference; passing false is the
     * same as calling getReference.
     */
    public PsiReference getReferenceEx(boolean removeParamDefs) {
        return removeParamDefs ? super.getReference() : getReference();
    }
}
