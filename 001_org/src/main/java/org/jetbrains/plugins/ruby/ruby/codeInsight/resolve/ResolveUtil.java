/*
 * Static helpers that translate between Ruby symbols and IDE resolve results. addVariants and
 * getDeclarationsToShow wrap a symbol's declarations in SymbolPsiResolveResult entries.
 * resolveToSymbolWithCaching reads the symbol back out of those entries, or resolves afresh when
 * the tree does not match. isReferenceTo and multiResolve reduce a reference to plain elements.
 * getImplicitResults builds ImplicitResolveResult entries from the stub name index, and
 * isReferenceTo ignores those entries. The class keeps no state.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RPseudoConstantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiPsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasMethodCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class ResolveUtil {
    private ResolveUtil() {
    }

    /**
     * Shorthand that marks every added result as valid.
     */
    public static void addVariants(@Nullable FileSymbolTree tree, @NotNull List<ResolveResult> results, @NotNull Symbol resolveSymbol) {
        addVariants(tree, results, resolveSymbol, true);
    }

    public static void addVariants(@Nullable FileSymbolTree tree, @NotNull List<ResolveResult> results, @NotNull Symbol resolveSymbol, boolean validResult) {
        final Type type = resolveSymbol.getType();
        // Locals and parameters take their elements straight from the symbol and never consult the
        // tree; a local symbol that is neither kind of element symbol adds nothing.
        if (type == Type.LOCAL_VARIABLE || type == Type.METHOD_PARAMETER) {
            if (resolveSymbol instanceof MultiPsiElementSymbol) {
                final MultiPsiElementSymbol symbol = (MultiPsiElementSymbol) resolveSymbol;
                for (RPsiElement psiElement : symbol.getPsiElements()) {
                    results.add(new SymbolPsiResolveResult(psiElement, resolveSymbol, validResult));
                }
            } else if (resolveSymbol instanceof PsiElementSymbol) {
                PsiElementSymbol symbol = (PsiElementSymbol) resolveSymbol;
                results.add(new SymbolPsiResolveResult(symbol.getPsiElement(), resolveSymbol, validResult));
            }
        } else {
            List<PsiElement> declarations = getDeclarationsToShow(tree, resolveSymbol);
            // With no declaration, the symbol is still recorded, with a null element and valid
            // false, so resolveToSymbolWithCaching can still read it back.
            if (declarations.isEmpty()) {
                results.add(new SymbolPsiResolveResult(null, resolveSymbol, false));
            } else {
                for (PsiElement psiElement : declarations) {
                    // Null entries are skipped, because a PsiElementSymbol can contribute a null
                    // element to the declaration list.
                    if (psiElement != null)
                        results.add(new SymbolPsiResolveResult(psiElement, resolveSymbol, validResult));
                }
            }
        }
    }

    /**
     * The order of the checks matters. MultiPsiElementSymbol is tested before PsiElementSymbol,
     * MultiSymbol recurses into each part, and methods or callables give only what
     * getLastDeclaration returns. Every other symbol gives all its declarations. The list can
     * contain null, but only from the PsiElementSymbol branch.
     */
    @NotNull
    public static List<PsiElement> getDeclarationsToShow(@Nullable FileSymbolTree tree, @NotNull Symbol symbol) {
        List<PsiElement> res = new ArrayList<PsiElement>();
        if (symbol instanceof MultiPsiElementSymbol) {
            MultiPsiElementSymbol symbol1 = (MultiPsiElementSymbol) symbol;
            List<RPsiElement> elements = symbol1.getPsiElements();
            res.addAll(elements);
        } else if (symbol instanceof PsiElementSymbol) {
            PsiElementSymbol symbol1 = (PsiElementSymbol) symbol;
            res.add(symbol1.getPsiElement());
        } else if (symbol instanceof MultiSymbol) {
            final Symbol[] symbols = ((MultiSymbol) symbol).getSymbols();
            for (Symbol aSymbol : symbols) {
                res.addAll(getDeclarationsToShow(tree, aSymbol));
            }
        } else if (Types.METHODS.contains(symbol.getType()) || symbol instanceof CallableSymbol) {
            final PsiElement psiElement = symbol.getLastDeclaration(tree);
            if (psiElement != null) {
                res.add(psiElement);
            }
        } else {
            res.addAll(symbol.getAllDeclarations(tree));
        }
        return res;
    }

    /*
    * Checks whether given reference resolves to given element.
    */
    public static boolean isReferenceTo(@NotNull PsiReference ref, PsiElement element) {
        // An element under vendor can only be the target of a reference that is itself under
        // vendor; a reference from application code to a vendor element gives false.
        if (RailsUtil.isUnderVendor(element) && !RailsUtil.isUnderVendor(ref.getElement())) return false;
        if (ref instanceof PsiPolyVariantReference) {
            PsiPolyVariantReference mRef = (PsiPolyVariantReference) ref;
            // Implicit results are skipped, so a name-index guess from getImplicitResults never
            // counts as a real reference. Elements are compared by identity.
            for (ResolveResult result : mRef.multiResolve(true)) {
                if (!(result instanceof ImplicitResolveResult) && result.getElement() == element)
                    return true;
            }

            return false;
        } else {
            return ref.resolve() == element;
        }
    }

    @NotNull
    public static List<PsiElement> multiResolve(@NotNull final PsiElement common) {
        // A null reference falls through to the empty list in the overload below.
        return multiResolve(common.getReference());
    }

    @NotNull
    public static List<PsiElement> multiResolve(@Nullable PsiReference ref) {
        if (ref instanceof PsiPolyVariantReference) {
            PsiPolyVariantReference mref = (PsiPolyVariantReference) ref;
            // The list keeps one entry per result, so an invalid SymbolPsiResolveResult with no
            // element shows up as a null entry.
            final ResolveResult[] resolveResults = mref.multiResolve(false);

            final ArrayList<PsiElement> result = new ArrayList<PsiElement>(resolveResults.length);
            for (ResolveResult resolveResult : resolveResults) {
                result.add(resolveResult.getElement());
            }
            return result;
        }
        // A plain reference gives either one element or an empty list, never a null entry.
        final PsiElement element = ref != null ? ref.resolve() : null;
        return element != null ? Collections.singletonList(element) : Collections.<PsiElement>emptyList();
    }

    /*
    * Helper method that converts possible reference to a symbol using caching
    * based on passed reference and symbol tree.
    *
    * @return Reference's symbol or null
    */
    @Nullable
    public static Symbol resolveToSymbolWithCaching(@NotNull final PsiElement common) {
        // Only an RPsiElement carries a symbol tree; any other element passes null.
        final FileSymbolTree tree = common instanceof RPsiElement ? ((RPsiElement) common).getFileSymbolTree() : null;
        return resolveToSymbolWithCaching(tree, common.getReference());
    }

    @Nullable
    public static Symbol resolveToSymbolWithCaching(FileSymbolTree tree,
                                                    PsiReference reference) {
        // By default, results marked invalid still yield their symbol.
        return resolveToSymbolWithCaching(tree, reference, true);
    }

    @Nullable
    public static Symbol resolveToSymbolWithCaching(FileSymbolTree tree,
                                                    PsiReference reference, boolean includeInvalid) {

        if (reference instanceof RPsiPolyVariantReference) {
            final RPsiPolyVariantReference ref = (RPsiPolyVariantReference) reference;
            // Precondition: the reference's element must be an RPsiElement, or this cast fails.
            final RPsiElement psiElement = (RPsiElement) ref.getElement();
            // When the caller's tree differs from the element's own tree, or for a pseudo-constant
            // reference, the multiResolve results are bypassed. The symbol is then resolved
            // directly against the given tree.
            if (tree != psiElement.getFileSymbolTree() || ref instanceof RPseudoConstantReference) {
                if (ref instanceof RQualifiedReference) {
                    return ((RQualifiedReference) ref).resolveToSymbol(tree).getSymbol();
                } else {
                    return ref.resolveToSymbol(tree).getSymbol();
                }
            }

            final ResolveResult[] symbols = ref.multiResolve(false);
            // Returns the symbol of the first SymbolPsiResolveResult. Other result kinds, such as
            // implicit ones, are passed over. With includeInvalid false, entries that have no
            // element or that were built invalid are also passed over.
            for (ResolveResult sym : symbols) {
                if (sym instanceof SymbolPsiResolveResult) {
                    SymbolPsiResolveResult srr = (SymbolPsiResolveResult) sym;
                    if (!includeInvalid && !srr.isValidResult())
                        continue;
                    return srr.getSymbol();
                }
            }
        }
        // Also reached for references that are not RPsiPolyVariantReference, and when every result
        // was skipped.
        return null;
    }

    /**
     * Collects every element indexed under this name across the whole project scope, libraries
     * included, and wraps each one as an implicit result.
     */
    public static List<ResolveResult> getImplicitResults(@NotNull Project project, @NotNull RPsiElement place, @NotNull String name) {
        final List<ResolveResult> result = new ArrayList<ResolveResult>();
        Collection<RPsiElement> possibleTargets = StubIndex.getInstance().get(RubySymbolNameIndex.KEY, name, project, GlobalSearchScope.allScope(project));

        String currentFQN = place.getText();
        // A colon reference whose text matches the FQN pattern first keeps only those candidates
        // whose parent container matches the qualified name.
        if (place instanceof RColonReference && RReferenceBase.FQN.matcher(currentFQN).matches()) {
            String prefix = "";
            // With no separator in the text, the prefix stays empty.
            int ln = currentFQN.lastIndexOf(RubyTokenTypes.tCOLON2.toString());
            if (ln >= 0) // a::b::c -> prefix "a::b"
                prefix = currentFQN.substring(0, ln);

            for (Iterator<RPsiElement> it = possibleTargets.iterator(); it.hasNext(); ) {
                final RPsiElement element = it.next();
                if (RubyOverrideImplementUtil.matchesFQN(currentFQN, prefix, element.getParentContainer(), name)) {
                    result.add(new ImplicitResolveResult(element));
                }
            }

            // Qualified matches take priority. If there are none, the unfiltered pass below runs,
            // and result is still empty at that point.
            if (!result.isEmpty()) {
                return result;
            }
        }

        for (Iterator<RPsiElement> it = possibleTargets.iterator(); it.hasNext(); ) {
            RPsiElement element = it.next();
            // The fallback excludes fields and global variables, so an unqualified name only picks
            // up other kinds of declarations.
            if (!(element instanceof RField) && !(element instanceof RGlobalVariable)) {
                result.add(new ImplicitResolveResult(element));
            }
        }

        return result;
    }

    @Nullable
    public static Symbol getObjectResults(@Nullable FileSymbolTree symbolTree, String search) {
        // Builds the Object type for this tree and looks up search as one of its members; returns
        // null when there is no such member.
        return RTypeFactory.createTypeByFQN(symbolTree, "Object").getMemberForName(search);
    }

    /**
     * Returns the only resolve target of the reference.
     *
     * @param ref reference to resolve
     * @return The target element, or null if there is not exactly one resolve variant
     */
    public static PsiElement resolvePsiMultiReference(PsiPolyVariantReference ref) {
        final ResolveResult[] results = ref.multiResolve(false);
        // Two or more results give null even if they point to the same element; no results also
        // gives null.
        return results.length == 1 ? results[0].getElement() : null;
    }

    public static boolean canCreateReference(RPsiElement element) {
        // True only when the element is not the right part of a reference, not the new name of an
        // alias statement or alias method call, and not a class, module or method name.
        return RReferenceNavigator.getReferenceByRightPart(element) == null &&
                RAliasStatementNavigator.getAliasByNewName(element) == null &&
                RAliasMethodCallNavigator.getAliasMethodCallByNewName(element) == null &&
                !RubyPsiUtil.isClassModuleOrMethodName(element);
    }
}
