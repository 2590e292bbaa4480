/*
 * Models a list of associations as a PSI node whose type is always the Hash class. Its elements
 * are the RPsiElement children collected through RubyPsiUtil.getChildrenByFilter.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RAssocListImpl extends RPsiElementBase implements RAssocList {
    public RAssocListImpl(ASTNode node) {
        super(node);
    }

    /**
     * The type ignores the list's contents. The structure may be null and is passed straight to
     * the factory together with this element.
     */
    @NotNull
    public RType getType(@Nullable FileSymbolTree structure) {
        return RTypeFactory.createTypeClassName(structure, "Hash", this);
    }

    /**
     * Ruby visitors get the dedicated visitRAssocList callback; any other visitor falls back to
     * the generic handling in the base class.
     */
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof RubyElementVisitor) {
            ((RubyElementVisitor) visitor).visitRAssocList(this);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    public List<RPsiElement> getElements() {
        return RubyPsiUtil.getChildrenByFilter(this, RPsiElement.class);
    }
}
