/*
 * Collects the constants declared directly in a constant holder. When a stub is available it reads
 * the stub's direct CONSTANT children and keeps those reporting themselves as declarations.
 * Otherwise it walks the holder's PSI subtree instead. That walk stops at any nested constant
 * holder, so constants declared in inner scopes are not collected for this one.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RConstantHolderUtil {

    private RConstantHolderUtil() {
    }

    /**
     * Returns list of constants declared directly in RConstantHolder
     *
     * @param stub - stub element
     * @return list of declared constants
     */
    @NotNull
    public static <E extends PsiElement> List<RConstant> collectConstantDeclarations(final RConstantHolder holder, final StubElement<E> stub) {
        final List<RConstant> constants = new ArrayList<RConstant>();

        // The stub path only looks at direct child stubs of type CONSTANT and needs no PSI
        // traversal.
        if (stub != null) {
            for (RConstant constant : stub.getChildrenByType(RubyElementTypes.CONSTANT, new RConstant[0])) {
                if (constant.isDeclaration()) {
                    constants.add(constant);
                }
            }
        } else {
            // PSI fallback: acceptChildren visits the holder's children, not the holder itself, so
            // the early return below never cuts off the starting holder.
            holder.acceptChildren(new RubyElementVisitor() {
                public void visitRConstant(RConstant constant) {
                    // Declaration checks differ by path: here RubyPsiUtil decides, while the stub
                    // path asks the constant itself.
                    if (RubyPsiUtil.isDeclaration(constant))
                        RHolderUtil.addDefinition(constants, constant);
                }

                public void visitElement(PsiElement element) {
                    // A nested holder owns its own constants, so returning without visiting its
                    // children keeps them out of this list.
                    if (element instanceof RConstantHolder) return;

                    element.acceptChildren(this);
                }
            });
        }

        return constants;
    }
}
