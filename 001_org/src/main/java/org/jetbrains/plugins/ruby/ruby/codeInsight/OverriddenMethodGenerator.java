/*
 * Extension point for plugins that generate overriding methods for Ruby symbols. The static
 * helpers query every registered generator in extension order. generate and createMember return
 * the first non-null result. getOverridableTypes merges each generator's supported type into the
 * built-in method types.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

public abstract class OverriddenMethodGenerator
{
    public static final ExtensionPointName<OverriddenMethodGenerator> EP_NAME =
        ExtensionPointName.create("org.jetbrains.plugins.ruby.overriddenMethodGenerator");
    
    /**
     * The type that getOverridableTypes adds to the set of overridable types.
     */
    public abstract Type getSupportedType();

    /**
     * @param e psiElement to process
     * @return generated overridden method, or null if this generator does not handle e
     */
    @Nullable
    public abstract PsiElement generateOverriddenMethod(PsiElement e);
    
    /**
     * Returns null when this generator does not handle the symbol, so createMember moves on to the
     * next generator.
     */
    @Nullable
    public abstract ClassMember createMemberToOverride(Symbol symbol);
    
    @Nullable
    public static PsiElement generate(PsiElement e)
    {
        // With no generators registered the loop is skipped and null is returned.
        OverriddenMethodGenerator[] gens = Extensions.getExtensions(EP_NAME);
        for (OverriddenMethodGenerator g : gens) {
            PsiElement e2 = g.generateOverriddenMethod(e);
            if (e2 != null)
                return e2;
        }
        return null;
    }
    
    @Nullable
    public static ClassMember createMember(Symbol symbol)
    {
        OverriddenMethodGenerator[] gens = Extensions.getExtensions(EP_NAME);
        for (OverriddenMethodGenerator g : gens) {
            ClassMember m = g.createMemberToOverride(symbol);
            if (m != null)
                return m;
        }
        return null;
    }
    
    public static TypeSet getOverridableTypes()
    {
        // Starts from the built-in method types, so with no extensions the result is exactly
        // Types.METHODS.
        TypeSet result = Types.METHODS;
        OverriddenMethodGenerator[] gens = Extensions.getExtensions(EP_NAME);
        for (OverriddenMethodGenerator g : gens) {
            result = result.union(g.getSupportedType());
        }
        return result;
    }
}
