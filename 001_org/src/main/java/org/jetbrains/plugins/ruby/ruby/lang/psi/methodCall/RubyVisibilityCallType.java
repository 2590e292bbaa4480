/*
 * Handles visibility commands that name methods as arguments. createReferences turns symbol and
 * string literal arguments into method references. buildSymbols resolves each evaluated argument
 * to a method symbol in the current scope and sets its visibility to the one held by the call's
 * type. The type is persistent, and the one-argument constructor defaults the visibility to
 * PUBLIC.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.MethodReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.BuildContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolCoreUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

/**
 * private, protected and public methods
 * private :outer, :wind
 */
public class RubyVisibilityCallType extends RubyEvalCallType {

    private final Visibility visibility;

    public RubyVisibilityCallType(@NonNls final String name, final Visibility visibility) {
        super(name, true);
        this.visibility = visibility;
    }

    public RubyVisibilityCallType(@NonNls final String name) {
        this(name, Visibility.PUBLIC);
    }

    public Visibility getVisibility() {
        return visibility;
    }

    @Override
    public Collection<? extends PsiReference> createReferences(RCall callNode, final List<RPsiElement> arguments){
        final List<PsiReference> res = new ArrayList<PsiReference>();
        for (final RPsiElement arg : arguments) {
            // Other kinds of argument, such as variables or calls, get no reference.
            if(!(arg instanceof RSymbol || arg instanceof RStringLiteral)){
                continue;
            }
            res.add(new MethodReference(callNode, arg));
        }
        return res;
    }

    @Override
    public void buildSymbols(final FileSymbolTree tree, final Symbol currentScope, final RAbstractCall callNode, final BuildContext context) {
        final RubyCallTypeRegistry registry = RubyCallTypeRegistry.getInstance();
        // Requires the call node's own type to be a RubyVisibilityCallType; the visibility that is
        // applied comes from that type, not from this instance.
        final RubyVisibilityCallType callType = (RubyVisibilityCallType) callNode.getCallType();
        for(final String arg : callNode.getEvaluatedCallArguments()){
            // An argument that matches any registered command name is not treated as a method
            // name.
            final RubyCallType rubyCallType = registry.getCallType(arg);
            if(rubyCallType != RubyCallTypes.UNKNOWN){// skip private, public, protected, attr_reader etc
                continue;
            }
            // Picks an immutable copy of the private instance context when the build context is
            // INSTANCE, and the private class context otherwise.
            final Context resolveContext = context == BuildContext.INSTANCE ? Context.INSTANCE_PRIVATE.immutable() : Context.CLASS_PRIVATE;
            final Symbol symbol = SymbolCoreUtil.find(tree, currentScope, Arrays.asList(arg), false, true, Types.METHODS_LIKE, resolveContext);
            // The search covers method-like types, but only an RMethodSymbol result is changed;
            // any other result, or none, leaves the tree untouched.
            if(symbol instanceof RMethodSymbol){
                ((RMethodSymbol)symbol).setVisibility(callType.getVisibility());
            }
        }
    }
}
