/*
 * Builds file references for require/load-style calls from their arguments, keeping each
 * argument's raw source text as its evaluated value. createReferences runs addReferences on every
 * argument and collects the results into one list. addReferences unwraps a File.expand_path call
 * by recursing into its first argument. It then references either the string added to
 * File.dirname(__FILE__) or the whole argument.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFileReference;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;

/**
 * Type for Ruby require/load calls.
 */
public class RubyFileCallType extends RubyCallType {

    /**
     * Always passes true for the persistent flag.
     */
    public RubyFileCallType(@NonNls final String name) {super(name, true);}

    @Override
    public boolean isNeedEvaluatedArguments() { return true; }

    @Override
    public String evaluateArgument(@NotNull final RPsiElement argument) {
        // Returns the raw source text, so a string literal keeps its quotes.
        return argument.getText();
    }

    @Override
    public Collection<? extends PsiReference> createReferences(RCall callNode, final List<RPsiElement> arguments) {
        final List<PsiReference> refs = new ArrayList<PsiReference>();
        for(final RPsiElement arg : arguments) {
            addReferences(callNode, refs, arg);
        }
        return refs;
    }

    private static void addReferences(final RCall callNode, final List<PsiReference> refs, final RPsiElement arg) {
        // special trick for requires like
        //   File.expand_path(File.dirname(__FILE__) + "../../ruby.rb")
        if (arg instanceof RCall) {
            final RCall call = (RCall)arg;
            final List<RPsiElement> callArguments = call.getArguments();
            final String commandName = call.getCommand();
            // Only one or two arguments are unwrapped; for File.expand_path(File.dirname(__FILE__)
            // + "x.rb") the recursion reaches the plus expression, while a bare File.expand_path
            // call is referenced whole.
            if( !callArguments.isEmpty() && callArguments.size() <= 2 && "File.expand_path".equals(commandName) ) {
                addReferences(callNode, refs, callArguments.get(0));
                return;
            }
        }
        
        if (arg instanceof RBinaryExpression) {
            final RBinaryExpression expression = (RBinaryExpression)arg;
            final RPsiElement rightArg = expression.getRightOperand();
            // A binary expression that fails this test, such as "a" + "b", adds no reference at
            // all.
            if (expression.getOperationType() == RubyTokenTypes.tPLUS &&
                    "File.dirname(__FILE__)".equals(expression.getLeftOperand().getText()) && rightArg instanceof RBaseString) {
                // The reference is built with the right-hand string operand and the flag true, and
                // its folder references follow it in the list.
                final RFileReference reference = new RFileReference(callNode, arg, rightArg, true);
                refs.add(reference);
                refs.addAll(reference.getFolderReferences());
            }
        }else{
            // Any other argument, such as a plain string literal, is referenced over itself with
            // the flag false.
            final RFileReference reference = new RFileReference(callNode, arg, arg, false);
            refs.add(reference);
            refs.addAll(reference.getFolderReferences());
        }
    }


}
