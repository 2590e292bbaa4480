/*
 * Implements a soft reference with several possible targets that covers the whole text of a Ruby
 * PSI element. multiResolve goes through the platform ResolveCache, which calls the nested
 * resolver and so multiResolveInner when it has no cached result. multiResolveInner looks the
 * element's name up as a symbol in the file symbol tree of the real context and falls back to
 * implicit results when that adds nothing. getVariants reads the same symbol tree through a filter
 * and a Context, marking the real context with user data while it runs. Subclasses change lookup,
 * filtering, completion items or the fallback by overriding the protected hooks.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public abstract class RPsiPolyVariantReferenceBase implements RPsiPolyVariantReference {
    protected final Project myProject;
    protected final RPsiElement myElement;
    /**
     * Element whose file symbol tree and scope drive both lookup and completion; it is kept apart
     * from myElement, which supplies the name and the text range.
     */
    protected RPsiElement myRealContext;

    public RPsiPolyVariantReferenceBase(Project project, @NotNull RPsiElement element, @NotNull RPsiElement realContext) {
        myProject = project;
        myElement = element;
        myRealContext = realContext;
    }

    @Override
    public final PsiElement getElement() {
        return myElement;
    }

    @Override
    public final TextRange getRangeInElement() {
        // The range always spans the element's full text, so an element of text length 5 gives the
        // range 0 to 5.
        return new TextRange(0, myElement.getTextLength());
    }

    @Override
    public String getCanonicalText() {
        return myElement.getText();
    }

    @Override
    public boolean isReferenceTo(PsiElement element) {
        return ResolveUtil.isReferenceTo(this, element);
    }

    @Override
    public boolean isSoft() {
        // Returning true marks the reference soft, so the platform does not flag a failure to
        // resolve as an error.
        return true;
    }

    @Override
    public PsiElement resolve() {
        return ResolveUtil.resolvePsiMultiReference(this);
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(final boolean incompleteCode) {
        final ResolveCache resolveCache = ((PsiManagerImpl)PsiManager.getInstance(myProject)).getResolveCache();
        //noinspection ConstantConditions,unchecked
        @NotNull final ResolveResult[] resolveResults = resolveCache.resolveWithCaching(this, MyResolver.INSTANCE, false, false);
        return resolveResults;
    }

    //should not be called directly, use multiResolve instead (cached at ResolveCache)
    protected ResolveResult[] multiResolveInner(final boolean incompleteCode) {
        final List<ResolveResult> results = new ArrayList<ResolveResult>();
        final FileSymbolTree fileSymbols = myRealContext.getFileSymbolTree();
        final SymbolResolveResult resolveResult = resolveToSymbol(fileSymbols);
        final Symbol symbol = resolveResult.getSymbol();
        if (symbol != null) {
            // Results come only from the symbol the name resolved to; ResolveUtil turns it into
            // the entries added to the list.
            ResolveUtil.addVariants(fileSymbols, results, symbol);
        }
        // The implicit fallback runs whenever the list is still empty: when no symbol was found,
        // and also when a symbol was found but contributed no results.
        if (results.isEmpty()) {
            addImplicitResolveResults(results);
        }
        return results.toArray(new ResolveResult[results.size()]);
    }

    protected void addImplicitResolveResults(List<ResolveResult> results) {
        results.addAll(ResolveUtil.getImplicitResults(myProject, myElement, myElement.getText()));
    }

    @Override
    public Object[] getVariants() {
        final FileSymbolTree fileSymbols = myRealContext.getFileSymbolTree();
        if (fileSymbols == null) {
            // Without a symbol tree there is nothing to complete from, so completion yields no
            // items instead of failing.
            return EMPTY_ARRAY;
        }

        // The flag is set only while items are built, and the finally block clears it even if
        // building throws, so it never outlives this call.
        myRealContext.putUserData(ReferenceCompletionUtil.REFERENCE_BEING_COMPLETED, true);
        try {
            final Collection<LookupElement> result = getCompletionVariants(fileSymbols, createFilter(),
                    Context.getContext(myRealContext, fileSymbols));
            return result.toArray(new Object[result.size()]);
        } finally {
            myRealContext.putUserData(ReferenceCompletionUtil.REFERENCE_BEING_COMPLETED, null);
        }
    }

    protected Collection<LookupElement> getCompletionVariants(FileSymbolTree fileSymbols, SymbolFilter symbolFilter, Context ctx) {
        return ReferenceCompletionUtil.getCompletionItems(fileSymbols, myRealContext, symbolFilter, ctx);
    }

    @Nullable
    protected SymbolFilter createFilter() {
        return RubyCompletionProvider.createCompletionFilter(myElement);
    }

    @Override
    @NotNull
    public SymbolResolveResult resolveToSymbol(final FileSymbolTree fileSymbols) {
        final Context ctx = Context.getContext(myRealContext, fileSymbols);
        // The name is matched case-sensitively, with no expected types to narrow the candidates.
        final Symbol symbol = resolveToSymbol(fileSymbols, myElement.getName(),
                false, Types.EMPTY_CONTEXT_RESOLVE_TYPES, ctx);
        // Never returns null: a failed lookup gives the shared EMPTY_RESULT.
        return symbol != null ? SymbolResolveResult.create(symbol) : SymbolResolveResult.EMPTY_RESULT;
    }

    protected final @Nullable Symbol resolveToSymbol(final @Nullable FileSymbolTree fileSymbols, final @Nullable String name,
                                                     final boolean caseInsensitive, final TypeSet expectedTypes, final Context ctx) {
        // This method is final, so every subclass lookup is scoped to myRealContext through
        // SymbolUtil.
        return SymbolUtil.findSymbolInContext(fileSymbols, myRealContext, name, caseInsensitive, expectedTypes, ctx);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps references of different subclasses over the same element
        // unequal.
        if (o == null || getClass() != o.getClass()) return false;

        RPsiPolyVariantReferenceBase that = (RPsiPolyVariantReferenceBase)o;

        // Equality depends only on the element; project and real context are ignored, which
        // matches hashCode.
        if (myElement != null ? !myElement.equals(that.myElement) : that.myElement != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return myElement != null ? myElement.hashCode() : 0;
    }

    /**
     * Stateless adapter through which ResolveCache reaches the protected multiResolveInner; one
     * shared INSTANCE serves every reference.
     */
    protected static class MyResolver implements ResolveCache.PolyVariantResolver<RPsiPolyVariantReferenceBase> {
        public static MyResolver INSTANCE = new MyResolver();

        @Override
        public ResolveResult[] resolve(final RPsiPolyVariantReferenceBase reference, final boolean incompleteCode) {
            return reference.multiResolveInner(incompleteCode);
        }
    }
}
