/*
 * Resolves a qualified call such as Foo.new to the symbol that the object is created through. The
 * type of the referenced object is computed against the file's symbol tree. When the name is "new"
 * and a tree is present, the lookup walks from the type's birth symbol through its hierarchy. It
 * prefers an instance method initialize, then a class method new, then the birth symbol itself.
 * Any other name, or a missing tree, yields the empty result.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolCoreUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public class NewQualifiedReference extends RQualifiedReference {

    public NewQualifiedReference(@NotNull RPsiElement refObject, @Nullable RPsiElement qualifier, @NotNull PsiElement nameElement) {
        super(refObject, qualifier, nameElement);
    }

    public NewQualifiedReference(RPsiElement refObject, RPsiElement qualifier, PsiElement nameElement, String name) {
        super(refObject, qualifier, nameElement, name);
    }

    @Override
    @NotNull
    public SymbolResolveResult resolveToSymbol(@Nullable FileSymbolTree fileSymbolTree) {
        // Reference objects that are not expressions have no computable type, so they fall back to
        // the empty type instead of stopping resolution here.
        RType rType = myRefObject instanceof RExpression ? ((RExpression) myRefObject).getType(fileSymbolTree) : REmptyType.INSTANCE;

        //Resolve method "initialize" in birth type
        if(fileSymbolTree != null && "new".equals(myName) ) {
            // When no birth type symbol is found, the else branch below asks the type itself for
            // an initialize member instead of searching a hierarchy.
            Symbol rootSymbol = RTypeUtil.getBirthTypeSymbol(rType);
            if(rootSymbol != null) {
                // Searched with instance-private visibility because initialize is private in Ruby,
                // and through the whole hierarchy so that an initialize inherited from an ancestor
                // also matches.
                final Symbol initSymbol = SymbolCoreUtil.findSymbolInHierarchy(fileSymbolTree, rootSymbol, "initialize", Type.INSTANCE_METHOD.asSet(), Context.INSTANCE_PRIVATE.immutable());
                if(initSymbol != null) {
                    final SymbolResolveResult result = SymbolResolveResult.create(initSymbol);
                    if(result != null)
                        return result;
                } else {
                    // Only reached when no initialize exists anywhere in the hierarchy; a
                    // class-level new defined in the hierarchy is the next target to try.
                    final Symbol newSymbol = SymbolCoreUtil.findSymbolInHierarchy(fileSymbolTree, rootSymbol, "new", Type.CLASS_METHOD.asSet(), Context.CLASS_PRIVATE);
                    if(newSymbol != null) {
                        final SymbolResolveResult result = SymbolResolveResult.create(newSymbol);
                        if(result != null)
                            return result;
                    } else {
                        // With neither method defined, the reference lands on the class itself,
                        // e.g. Foo.new on a Foo that defines neither initialize nor new resolves
                        // to Foo.
                        final SymbolResolveResult result = SymbolResolveResult.create(rootSymbol);
                        if(result != null)
                            return result;
                    }
                }
            } else {
                // A missing initialize member gives the empty result rather than null, so this
                // branch never falls through to the exception.
                final Symbol memberSymbol = rType.getMemberForName("initialize");
                final SymbolResolveResult result = memberSymbol != null ? SymbolResolveResult.create(memberSymbol) : SymbolResolveResult.EMPTY_RESULT;
                if(result != null)
                    return result;
            }
        } else {
            // Names other than new, and calls made with a null tree, never resolve to anything
            // here.
            final SymbolResolveResult result = SymbolResolveResult.EMPTY_RESULT;
            if(result != null)
                return result;
        }

        // Reached only when the create call for the chosen candidate returned null.
        throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/references/NewQualifiedReference.resolveToSymbol must not return null");
    }

    @Override
    public PsiElement handleElementRename(String newName) throws IncorrectOperationException {
        return null;
    }
}
