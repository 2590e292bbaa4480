/*
 * Reference for a Ruby identifier. A parameter or local variable resolves to a symbol it builds
 * itself, while any other identifier uses the inherited symbol resolution. isReferenceTo first
 * requires two identifiers to share a name and a non-null scope. It then matches locals and
 * parameters to each other and hands all other cases to the base check. Completion variants are
 * suppressed on parameter declarations.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RIdentifierReference extends RNamedReference {
  public RIdentifierReference(Project project, RIdentifier element, RPsiElement real) {
    super(project, element, real);
  }

  @NotNull
  public SymbolResolveResult resolveToSymbol(FileSymbolTree fileSymbolTree) {
    final RIdentifier identifier = (RIdentifier)myElement;
    // In this branch the file symbol tree is not consulted at all; only the identifier's own
    // local-variable symbol counts.
    if (identifier.isParameterDeclaration() || identifier.isLocalVariable()) {
      final Symbol result = ((RIdentifierImpl) identifier).createLocalVariableSymbol();
      // A null local symbol becomes the shared empty result rather than falling through to the
      // tree lookup.
      final SymbolResolveResult symbolResolveResult = result != null ? SymbolResolveResult.create(result) : SymbolResolveResult.EMPTY_RESULT;
      if (symbolResolveResult != null) return symbolResolveResult;
    } else {
      // Identifiers that are neither parameters nor locals use the inherited resolution against
      // the tree.
      final SymbolResolveResult symbolResolveResult = super.resolveToSymbol(fileSymbolTree);
      if (symbolResolveResult != null) return symbolResolveResult;
    }
    assert false;
    return SymbolResolveResult.EMPTY_RESULT;
  }

    public Object[] getVariants() {
        // A parameter being declared offers no completion variants.
        return ((RIdentifier) myElement).isParameterDeclaration() ? EMPTY_ARRAY :  super.getVariants();
    }

    public boolean isReferenceTo(PsiElement element) {
        // This local copy shadows the field, so the comparisons below use the reference's own
        // element.
        final PsiElement myElement = this.myElement;
        if (element instanceof RIdentifier) {
            final RIdentifier elementIdentifier = (RIdentifier) element;
            final RIdentifier myIdentifier = (RIdentifier) myElement;
            // local variables
            if (!Comparing.equal(myIdentifier.getName(), elementIdentifier.getName())) {
                return false;
            }
            final Scope currentScope = ScopeUtil.getScope(myIdentifier);
            // If either scope is missing or the scopes differ, the answer is false at once, with
            // no fallback to the base check.
            if (currentScope == null || currentScope != ScopeUtil.getScope(elementIdentifier)) {
                return false;
            }
            // When this identifier is a local or parameter, only another local or parameter can
            // match. A method call of the same name, for example, returns false here.
            if (myIdentifier.isParameterDeclaration() || myIdentifier.isLocalVariable()) {
                if (elementIdentifier.isParameterDeclaration() || elementIdentifier.isLocalVariable()) {
                    final ScopeVariable myVariable = myIdentifier.getScopeVariable();
                    final ScopeVariable elementVariable = elementIdentifier.getScopeVariable();
                    // A missing scope variable on either side counts as a match; otherwise both
                    // variables must report the identical scope object.
                    return myVariable == null || elementVariable == null || myVariable.getScope() == elementVariable.getScope();
                }
                return false;
            }
        }
        // Non-identifier targets, and identifiers where this one is neither local nor parameter,
        // fall back to the base comparison.
        return super.isReferenceTo(element);
    }
}
