/*
 * Evaluates a call's arguments to strings before symbols are built, then builds symbols once per
 * evaluated argument. evaluateArgument turns each argument into its element text, or into null for
 * hash pairs once withSkipHashArguments has been called. buildSymbols walks the call node's
 * evaluated arguments and hands each one to the buildSymbolsForArgument hook, which does nothing
 * here.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.BuildContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

/**
 * Evaluate all call arguments before build symbols (on build symbol stage).
 */
public class RubyEvalCallType extends RubyCallType{

    public RubyEvalCallType(@NonNls final String name, final boolean persistent){
        super(name, persistent);
    }

    @Override
    public boolean isNeedEvaluatedArguments(){
        return true;
    }

    @Nullable
    @Override
    public String evaluateArgument(@NotNull final RPsiElement argument){
        // Hash arguments (a pair, or the trailing list of pairs) are dropped only after
        // withSkipHashArguments has been called; every other argument yields its name.
        if (skipHashArguments && (argument instanceof RAssoc || argument instanceof RAssocList)){
            return null;
        }
        return RubyPsiUtil.getElementText(argument);
    }

    /**
     * Defaults to false, so hash arguments are kept as text unless the flag is switched on.
     */
    private boolean skipHashArguments = false;

    /**
     * Changes this instance in place and returns it, so it can be chained straight after the
     * constructor.
     */
    public RubyEvalCallType withSkipHashArguments() {
        this.skipHashArguments = true;
        return this;
    }

    @Override
    public void buildSymbols(final FileSymbolTree tree, final Symbol currentScope, final RAbstractCall callNode, final BuildContext context) {
        // Each evaluated string gets its own hook call, in argument order.
        for(final String arg : callNode.getEvaluatedCallArguments()){
            buildSymbolsForArgument(tree, currentScope, callNode, arg);
        }
    }

    /**
     * Empty here, so this type builds no symbols unless a subclass overrides the hook.
     */
    protected void buildSymbolsForArgument(final FileSymbolTree tree, final Symbol currentScope, final RAbstractCall callNode, final String arg) {

    }

}
