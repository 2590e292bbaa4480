/*
 * Adjusts symbol lookup for Ruby code nested directly under a symbol named "Context". For those
 * symbols, accept keeps only instance-context types, and the four context lookups return
 * instance-access contexts. All other symbols get the base behaviour. One shared instance is
 * obtained through getInstance.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.codeInsight;

import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public class ShouldaContext extends Context {
    private static ShouldaContext instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static ShouldaContext getInstance() {
        if (instance == null) {
            instance = new ShouldaContext();
        }

        return instance;
    }
    private static final String CONTEXT_CLASS_NAME = "Context";

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ShouldaContext() {
        super(Visibility.PRIVATE, Access.CLASS, false);
    }

    @Override
    public boolean accept(@NotNull final Symbol symbol) {
        // Inside a "Context" parent the base filter is bypassed: only membership of the symbol's
        // type in INSTANCE_CONTEXT_TYPES decides.
        if (isInShouldaContext(symbol)) {
            return Types.INSTANCE_CONTEXT_TYPES.contains(symbol.getType());
        } else {
            return super.accept(symbol);
        }
    }

    @Override
    public Context superclassContext(@NotNull final Symbol symbol) {
        return isInShouldaContext(symbol) ? superclassContextValue2.getValue() : super.superclassContext(symbol);
    }

    @Override
    public Context extendContext(@NotNull final Symbol symbol) {
        return isInShouldaContext(symbol) ? extendContextValue2.getValue() : super.extendContext(symbol);
    }

    @Override
    public Context includeContext(@NotNull final Symbol symbol) {
        return isInShouldaContext(symbol) ? includeContextValue2.getValue() : super.includeContext(symbol);
    }

    @Override
    public Context implicitSuperclass(@NotNull final Symbol symbol) {
            return isInShouldaContext(symbol) ? implicitSuperclassValue2.getValue() : super.implicitSuperclass(symbol);
    }
    
    /**
     * Each holder builds its Context on the first getValue call and then keeps returning it. All
     * four use instance access and true, unlike the class access passed to the base.
     */
    private final NotNullLazyValue<Context> extendContextValue2;
    private final NotNullLazyValue<Context> superclassContextValue2;
    private final NotNullLazyValue<Context> includeContextValue2;
    private final NotNullLazyValue<Context> implicitSuperclassValue2;

    {
        // Instance initializers run after the super constructor and before the constructor body,
        // so these fields are set before getInstance hands out the object.
        final Visibility shouldaVisibility = Visibility.PRIVATE;
        final Access shouldaAccess = Access.INSTANCE;

        extendContextValue2 = new NotNullLazyValue<Context>() {
            @NotNull
            protected Context compute() {
                return new Context(shouldaVisibility, shouldaAccess, true);
            }
        };

        superclassContextValue2 = new NotNullLazyValue<Context>() {
            @NotNull
            protected Context compute() {
                // Differs from the extend and include contexts only by passing the lowered
                // visibility.
                return new Context(shouldaVisibility.lower(), shouldaAccess, true);
            }
        };

        includeContextValue2 = new NotNullLazyValue<Context>() {
            @NotNull
            protected Context compute() {
                return new Context(shouldaVisibility, shouldaAccess, true);
            }
        };

        implicitSuperclassValue2 = new NotNullLazyValue<Context>() {
            @NotNull
            protected Context compute() {
                return new Context(Visibility.PROTECTED, shouldaAccess, true);
            }
        };
    }

    /**
     * Only the immediate parent is checked. A symbol with no parent, or one nested deeper under
     * "Context", returns false.
     */
    private boolean isInShouldaContext(Symbol s) {
        Symbol ancestor = s.getParentSymbol();
        if (ancestor != null && CONTEXT_CLASS_NAME.equals(ancestor.getName())) {
            return true;
        }
        return false;
    }
}
