/*
 * Resolves an identifier reference to the instance method initialize found in its real context. It
 * falls back to the inherited named-reference resolution only when no such method exists, and it
 * never returns null.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RNamedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class NewReference extends RNamedReference {
    public NewReference(Project project, RIdentifier element, RPsiElement real) {
        super(project, element, real);
    }

    @Override
    @NotNull
    public SymbolResolveResult resolveToSymbol(@Nullable FileSymbolTree fileSymbolTree) {
        //Resolve method "initialize" in current real context
        final Context context = Context.INSTANCE_PRIVATE.immutable();
        // Only instance-method symbols qualify. The possibly null fileSymbolTree is passed along
        // as is.
        final Symbol initSymbol = SymbolUtil.findSymbolInContext(fileSymbolTree, myRealContext, "initialize", false, Type.INSTANCE_METHOD.asSet(), context);
        if(initSymbol != null) {
            final SymbolResolveResult result = SymbolResolveResult.create(initSymbol);
            if(result != null)
                return result;
        } else {
            // This runs only when no initialize is found, so a found initialize always takes
            // precedence over resolving the plain name.
            final SymbolResolveResult result = super.resolveToSymbol(fileSymbolTree);
            if(result != null)
                return result;
        }
        
        // Reached when the found symbol yields no result or the inherited lookup returns null. A
        // found initialize never falls back to the inherited lookup.
        throw new IllegalStateException("@NotNull method org/jetbrains/plugins/ruby/ruby/codeInsight/references/NewReference.resolveToSymbol must not return null");
    }
}
