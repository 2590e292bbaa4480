/*
 * Provides helpers for Ruby refactorings: a set of reserved words, a search for subtrees
 * equivalent to a given element within a scope, a lookup of a method with the same name and
 * argument count in a container's declarations and superclass chain, and a file name built from a
 * class name. getOccurences walks the PSI tree recursively and stops descending at each match.
 * findMethodBySignature resolves the container to a symbol in its file symbol tree, then searches
 * that symbol's class declarations before moving up to superclasses.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class RubyRefactoringUtil {
    private RubyRefactoringUtil() {
    }

    /**
     * Filled once by the static block below with the string form of every token type in the
     * reserved-words token set.
     */
    public static final Set<String> RESWORDS = new HashSet<String>();

    static {
        for (IElementType token : TokenBNF.kALL_RESWORDS.getTypes())
            RESWORDS.add(token.toString());
    }


    /**
     * A null scope yields an empty list. Only descendants of the scope are compared, never the
     * scope itself, and matches are collected in the order they are visited.
     */
    public static @NotNull List<PsiElement> getOccurences(@NotNull final RPsiElement elementToRename,
                                                          final @Nullable RPsiElement scope) {
        if (scope == null)
            return Collections.emptyList();

        final List<PsiElement> occurences = new ArrayList<PsiElement>();
        scope.acceptChildren(new RubyElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                // Returning here also skips the whole subtree, so nothing inside argument lists or
                // block-variable lists is ever reported.
                if (element instanceof RArgument || element instanceof RBlockVariables) {
                    return;
                }

                // The comparator reports a pair as equal when the first element lies within
                // elementToRename or the second lies within the candidate. Any other pair is
                // reported as different.
                final boolean areElementsEquivalent = PsiEquivalenceUtil.areElementsEquivalent(element, elementToRename, new Comparator<PsiElement>() {

                    // treats elements inside the compared subtrees as equal

                    public int compare(PsiElement element1, PsiElement element2) {
                        if (element1 != null && PsiTreeUtil.isAncestor(elementToRename, element1, false)) {
                            // element1 inside elementToRename - not problem
                            return 0;
                        }
                        if (element2 != null && PsiTreeUtil.isAncestor(element, element2, false)) {
                            return 0;
                        }
                        return -1;
                    }

                }, false);

                if (areElementsEquivalent) {
                    occurences.add(element);
                    // There is no descent into a match, so equivalent elements nested inside it
                    // are not added separately.
                    return;
                }

                // Passing this same visitor applies the skip-and-match rules at every depth.
                element.acceptChildren(this);
            }
        });

        return occurences;
    }

    /**
     * Here "signature" means only the name plus the argument count, as checked by
     * areConflictingMethods.
     */
    @Nullable
    public static RMethod findMethodBySignature(RContainer container, RMethod method, boolean considerSuperClasses) {
        final FileSymbolTree symbolTree = container.getFileSymbolTree();
        final Symbol symbol = SymbolUtil.getSymbolByContainer(symbolTree, container);
        return findMethodInSymbol(symbol, symbolTree, method, considerSuperClasses);
    }

    private static RMethod findMethodInSymbol(Symbol symbol, FileSymbolTree symbolTree, RMethod method, boolean considerSuperClasses) {
        if (symbol == null) return null;
        // A symbol can have several declarations. The first conflicting method found, in
        // declaration order, is returned.
        List<PsiElement> elements = symbol.getAllDeclarations(symbolTree);
        for (PsiElement e : elements) {
            if (e instanceof RClass) {
                RMethod m = findConflictingMethodInClass(((RClass) e), method);
                if (m != null)
                    return m;
            }
        }

        if (considerSuperClasses) {
            // Only the first superclass child is followed, through its linked symbol. The
            // recursion ends when that linked symbol is null or when there is no superclass.
            List<Symbol> supers = symbol.getChildren(symbolTree, Type.SUPERCLASS);
            if (supers.size() > 0) {
                RMethod m = findMethodInSymbol(supers.get(0).getLinkedSymbol(), symbolTree, method, true);
                if (m != null)
                    return m;
            }
            symbol.getChildren(symbolTree, Type.MODULE);

        }
        return null;
    }

    @Nullable
    private static RMethod findConflictingMethodInClass(RClass rClass, RMethod method) {
        for (RPsiStructureElement element : rClass.getStructureElements()) {
            if (element instanceof RMethod
                    && areConflictingMethods(method, (RMethod) element)) {
                return (RMethod) element;
            }
        }
        return null;
    }

    /**
     * Returns true when the names are equal, where strEqual also counts two nulls as equal, and
     * the argument counts match. For example, foo(a, b) and foo(x, y) conflict, while foo(a) and
     * foo(a, b) do not. Argument kinds and defaults are not compared.
     */
    public static boolean areConflictingMethods(RMethod method, RMethod m) {
        final int paramsCount = method.getArgumentInfos().size();
        final String name = method.getName();

        return Comparing.strEqual(m.getName(), name) &&
                m.getArgumentInfos().size() == paramsCount;
    }

    /**
     * Appends the ".rb" extension to the underscore-case form of the class name.
     */
    public static String getNewFileName(String className) {
        return NamingConventions.toUnderscoreCase(className) + ".rb";
    }
}
