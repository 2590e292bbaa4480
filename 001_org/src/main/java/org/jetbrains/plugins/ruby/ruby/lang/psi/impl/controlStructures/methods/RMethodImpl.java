/*
 * Implements the concrete Ruby method element, built either from a parsed node or from a stub of
 * type METHOD. It sends Ruby visitors to their method-specific callback, points the text offset at
 * the method name so navigation lands there, and checks new names before a rename changes the name
 * element. Scope visibility is read from the stub when one exists; otherwise it is held in a field
 * that setScopeVisibilty fills while the parent container builds its structure, with PUBLIC as the
 * fallback.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RMethodImpl extends RMethodBase<RMethodStub> implements RMethod, StubBasedPsiElement<RMethodStub> {

    // Cached scope visibility, set through setScopeVisibilty; null until known
    private Visibility scopeVisibility = null;

    public RMethodImpl(ASTNode astNode) {
        super(astNode);
    }

    public RMethodImpl(final RMethodStub stub) {
        super(stub, RubyElementTypes.METHOD);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // Ruby visitors get the method-specific callback; any other visitor goes through the
        // generic path.
        if (visitor instanceof RubyElementVisitor)
            ((RubyElementVisitor) visitor).visitRMethod(this);
        else
            super.accept(visitor);
    }

    /**
     *
     * @return true if this method is a constructor
     */
    public boolean isConstructor() {
        // A method is only treated as a constructor when its full name is exactly "initialize".
        return "initialize".equals(getFullName());
    }

    public int getOriginalTextOffset() {
        // Keeps the element's own start offset reachable, since getTextOffset below is overridden
        // to point at the name.
        return super.getTextOffset();
    }

    @Override
    public int getTextOffset() {
        final RName methodName = getMethodName();
        // Offsets point at the name token rather than the start of the element; with no name
        // element the element's own offset is used.
        return methodName != null ? methodName.getTextOffset() : getOriginalTextOffset();
    }

    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        final RName methodName = getMethodName();
        if (methodName == null) {
            // Without a name element there is nothing to rename, so the element is returned
            // unchanged and nothing is thrown.
            return this;
        }
        // The old and new names must give the same TextUtil.isAID result, so a rename can't turn
        // one kind of method name into the other.
        if (TextUtil.isAID(getName()) != TextUtil.isAID(name)) {
            throw new IncorrectOperationException(
                RBundle.message("rename.cannot.rename.accessor.method.to.common"));
        }
        // The new name must pass at least one of the three identifier checks before the name
        // element is changed.
        if (!TextUtil.isCID(name) && !TextUtil.isFID(name) && !TextUtil.isAID(name)) {
            throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", name));
        }
        methodName.setName(name);
        return this;
    }

    protected RPsiElement getNameElement() {
        return getMethodName();
    }

    /**
     * Gets the visibility scope modifier of this method.
     * @return visibility scope modifier of this method
     */
    @NotNull
    public Visibility getScopeVisibility() {
        // When a stub exists only its stored value is used; if that value is null, the method ends
        // at the exception below.
        final RMethodStub stub = getStub();
        if ( stub != null ) {
            final Visibility stubbedVis = stub.getScopeVisibility();
            if ( stubbedVis != null ) {
                return stubbedVis;
            }
        } else {
            // The parent's structure is built only when the field is still empty, so this runs at
            // most once until a value is cached.
            if ( scopeVisibility == null ) {
                final RContainer parentContainer = getParentContainer();
                if ( parentContainer != null ) {
                    // called for its side effect: building the parent's structure may set scopeVisibility
                    parentContainer.getStructureElements();
                }

                // fall back to PUBLIC if no visibility was set
                if ( scopeVisibility == null ) {
                    scopeVisibility = Visibility.PUBLIC;
                }
            }
            if ( scopeVisibility != null ) {
                return scopeVisibility;
            }
        }
        throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/lang/psi/impl/controlStructures/methods/RMethodImpl.getScopeVisibility must not return null");
    }

    /**
     * Sets the visibility scope modifier of this method.
     * @param scopeVis - visibility to be set
     */
    public void setScopeVisibilty(@NotNull final Visibility scopeVis) {
        // Called from outside while the parent container's structure is built; the value is then
        // returned by getScopeVisibility when no stub exists.
        this.scopeVisibility = scopeVis;
    }
}
