/*
 * Exposes an association node's key and value by position among its Ruby PSI children. The key is
 * the first such child, and the value is the child that getChildByFilter picks for index 1.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc;

import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

public class RAssocImpl extends RPsiElementBase implements RAssoc {
    public RAssocImpl(ASTNode node) {
        super(node);
    }

    @Nullable
    public RPsiElement getKey() {
        return PsiTreeUtil.getChildOfType(this, RPsiElement.class);
    }

    @Nullable
    public RPsiElement getValue() {
        return RubyPsiUtil.getChildByFilter(this, RPsiElement.class, 1);
    }

    public boolean isRuby19Assoc() {
        // A missing key returns null, and null fails instanceof, so an association with no Ruby
        // PSI children reports false.
        return getKey() instanceof RAssocKey;
    }
}
